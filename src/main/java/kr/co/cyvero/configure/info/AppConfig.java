/*
 * Fixed strings the app reports: its device type and the two TR codes used at start-up, each
 * returned by a static method that holds no state.
 */
package kr.co.cyvero.configure.info;

/** The app's fixed identifiers: the device type it reports and the TR codes of the start's key check. */
public final class AppConfig {
    private AppConfig() {
    }

    public static String deviceId() {
        return "ANDROID";
    }

    /** The device/account key check TR. */
    public static String checkTrCode() {
        return "PIBOCKEY";
    }

    /** The account recovery TR. */
    public static String recoveryTrCode() {
        return "PIBORCVR";
    }
}
