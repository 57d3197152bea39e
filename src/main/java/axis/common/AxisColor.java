/*
 * Maps form colour numbers to ARGB ints: small numbers are looked up in PALETTE's index and colour
 * pairs, and larger ones pass through untouched.
 */
package axis.common;

/**
 * The form palette: colour indexes to ARGB. An index of 0x1000000 or more is itself an ARGB value.
 */
public class AxisColor {
    private static final int[][] PALETTE = {
            {0, 0xFF000000}, {1, 0xFFFFFFFF}, {2, 0x00000000},
            {5, 0xFFE0302D}, {6, 0xFF1E64D2}, {7, 0xFF333333},
            {53, 0xFFDDDDDD}, {100, 0xFF888888}, {105, 0xFFCCCCCC}, {106, 0xFFE0302D}, {107, 0xFF1E64D2},
            {121, 0xFF111111}, {240, 0xFFF4F4F4}, {242, 0xFF999999}, {245, 0xFFE0302D}, {246, 0xFF1E64D2},
    };

    public static int getARGB(int index) {
        // Masking widens the int as unsigned, so an ARGB such as 0xFF336699, which is negative as
        // an int, stays at least 0x1000000 and is returned as is.
        return (int) getColor(index & 0xFFFFFFFFL);
    }

    /** ARGB of a background (paint) colour index: 0 paints nothing. */
    public static int getPaintARGB(long index) {
        // Index 0 gives 0 here rather than the palette's 0xFF000000.
        return index == 0 ? 0 : getARGB((int) index);
    }

    /** ARGB (as an unsigned 32-bit value) of palette index [index]; black for an unknown index. */
    public static long getColor(long index) {
        if (index >= 0x1000000L) return index & 0xFFFFFFFFL;
        for (int[] entry : PALETTE) {
            if (entry[0] == index) return entry[1] & 0xFFFFFFFFL;
        }
        return 0xFF000000L;
    }
}
