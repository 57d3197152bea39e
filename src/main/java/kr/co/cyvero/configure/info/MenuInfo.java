/*
 * An immutable value: the constructor sets the file name, the form name and two enable flags, and
 * the getters return them unchanged.
 */
package kr.co.cyvero.configure.info;

/** One menu entry (a main view): its map file, form name and enable flags. */
public class MenuInfo {
    private final String fileName;
    private final String formName;
    private final boolean enable;
    private final boolean enable2;

    public MenuInfo(String fileName, String formName, boolean enable, boolean enable2) {
        this.fileName = fileName;
        this.formName = formName;
        this.enable = enable;
        this.enable2 = enable2;
    }

    public String getFileName() { return fileName; }

    public String getFormName() { return formName; }

    public boolean isEnable() { return enable; }

    public boolean isEnable2() { return enable2; }
}
