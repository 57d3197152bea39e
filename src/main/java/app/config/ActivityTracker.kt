/*
 * GLOBAL is the only instance the private constructor allows; @JvmField lets Java read it as a
 * static field.
 */
package app.config

/**
 * Names of the AnyTime work the receivers schedule: the alarm's and the boot's runs are kept apart,
 * so that one does not replace the other.
 */
class ActivityTracker private constructor(val appId: String, val bootAppId: String) {
    companion object {
        @JvmField
        val GLOBAL = ActivityTracker("anytime.alarm", "anytime.boot")
    }
}
