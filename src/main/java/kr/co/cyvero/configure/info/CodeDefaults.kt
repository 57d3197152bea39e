/*
 * Reads ResourceLoader's default codes at each call, so it gives "" until they are set.
 */
package kr.co.cyvero.configure.info

/** Codes the recent-code history starts with (AppSetup's default stock codes). */
object CodeDefaults {
    fun getDefaultHistoryCodes(): String? = ResourceLoader.defaultStockCodes
}
