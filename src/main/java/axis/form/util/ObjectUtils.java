package axis.form.util;

import java.nio.charset.Charset;

/** Helpers the form objects share. */
public final class ObjectUtils {
    private static final Charset MS949 = Charset.forName("MS949");

    private ObjectUtils() {}

    /**
     * str as a field of n bytes (MS949), space padded: left-aligned when bLeft, else right-aligned; a longer text is
     * cut to n bytes without splitting a character.
     */
    public static String convertStringToNString(String str, int n, boolean bLeft) {
        String s = str == null ? "" : str;
        while (s.getBytes(MS949).length > n) s = s.substring(0, s.length() - 1);
        StringBuilder pad = new StringBuilder();
        for (int i = s.getBytes(MS949).length; i < n; i++) pad.append(' ');
        return bLeft ? s + pad : pad + s;
    }
}
