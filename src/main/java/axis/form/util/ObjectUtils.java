package axis.form.util;

/** Value helpers of the form engine. */
public final class ObjectUtils {
    private ObjectUtils() {}

    /** text cut or padded with spaces to width characters: on the right when left-aligned, else on the left. */
    public static String convertStringToNString(String text, int width, boolean left) {
        String t = text == null ? "" : text;
        if (t.length() >= width) return t.substring(0, width);
        String pad = " ".repeat(width - t.length());
        return left ? t + pad : pad + t;
    }
}
