/*
 * Builds the header text by cutting or padding each field to its byte width and joining the fields
 * in a fixed order. The defaults ask for the first page with the server's row count.
 */
package axis.custom.header;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The grid header a paged TR request carries: key 1 ("0" first page, "2" next page), dir 1, rows 4 (rows per
 * page, 0 = the server's choice), page 16 and save 80 (the continuation the last reply's gridHOut gave) = 102
 * bytes, MS949, space padded.
 */
public class gridHIn {
    private String key = "0";
    private String dir = "";
    private String rows = "0";
    private String page = "";
    private String save = "";

    public void setKey(String key) {
        this.key = key;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public String getGridHi() {
        // rows is first right-aligned in 4 characters, so "0" becomes three spaces and "0"; the
        // widths add up to 1 + 1 + 4 + 16 + 80 = 102.
        return pad(key, 1) + pad(dir, 1) + pad(String.format("%4s", rows.trim()), 4) + pad(page, 16) + pad(save, 80);
    }

    /** text cut or space padded to width MS949 bytes. */
    private static String pad(String text, int width) {
        Charset ms949 = Charset.forName("MS949");
        byte[] out = new byte[width];
        Arrays.fill(out, (byte) ' ');
        // The width counts MS949 bytes, not characters, so a double-byte character takes two, and
        // longer text is cut at the byte limit.
        byte[] in = text.getBytes(ms949);
        System.arraycopy(in, 0, out, 0, Math.min(width, in.length));
        return new String(out, ms949);
    }
}
