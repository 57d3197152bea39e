/*
 * Mutable key names, all "" until set at start-up, that other code reads to store and fetch
 * values.
 */
package kr.co.cyvero.configure.info

/** Names of the keys the app stores its login and version values under, set by AppSetup. */
object PreferenceKeys {
    var versionKey = ""
    var uuidKey = ""
    var logonKey = ""
    var mpopKey = ""
    var rderKey = ""
    var infoKey = ""
    var worstrKey = ""
    var gtaKey = ""
}
