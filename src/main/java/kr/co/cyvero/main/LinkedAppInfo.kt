/*
 * Process-wide strings that start empty and keep whatever was last assigned to them.
 */
package kr.co.cyvero.main

/** Package names of the linked apps and this app's code, set by AppSetup. */
object LinkedAppInfo {
    var goAppPackage = ""
    var goDebugPackage = ""
    var talkPackage = ""
    var talkDebugPackage = ""
    var appCode = ""
}
