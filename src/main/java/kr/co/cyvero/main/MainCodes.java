/*
 * Fixed map-id prefixes; MainComponents builds the notice dialog's map id from NOTICE's prefix.
 */
package kr.co.cyvero.main;

/** Map id prefixes of the app's screen groups. */
public enum MainCodes {
    NOTICE("9000");

    private final String prefix;

    MainCodes(String prefix) {
        this.prefix = prefix;
    }

    public String prefix() {
        return prefix;
    }
}
