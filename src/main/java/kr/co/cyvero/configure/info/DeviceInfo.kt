/*
 * A single shared instance that reports the device type from AppConfig.
 */
package kr.co.cyvero.configure.info

/** Facts about the device the app reports: its kind. */
class DeviceInfo private constructor() {
    fun deviceGubn(): String? = AppConfig.deviceId()

    companion object {
        val instance = DeviceInfo()
    }
}
