// Stand-in: Google Play services SafeParcelReader under its obfuscated name. A SafeParcel field header is an int:
// field id in the low 16 bits, size in the high 16 bits, or 0xFFFF there and the size in the next int.
package n1;

import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 {
    private b_2() {}

    /** Thrown when the parcel does not hold what its headers say. */
    public static final class ParseException extends RuntimeException {
        public ParseException(String message) { super(message); }
    }

    /** readHeader */
    public static int X(Parcel parcel) { return parcel.readInt(); }

    /** getFieldId */
    public static int O(int header) { return header & 0xFFFF; }

    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    /** validateObjectHeader: returns the end of the object. */
    public static int h0(Parcel parcel) {
        int header = X(parcel);
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (O(header) != 20293) throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header));
        int end = start + size;
        if (end < start || end > parcel.dataSize()) throw new ParseException("Size read is invalid start=" + start + " end=" + end);
        return end;
    }

    /** skipUnknownField */
    public static void g0(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(parcel, header));
    }

    /** readInt */
    public static int Z(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size != 4) throw new ParseException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")");
        return parcel.readInt();
    }

    /** createString */
    public static String G(Parcel parcel, int header) {
        int size = size(parcel, header);
        int at = parcel.dataPosition();
        if (size == 0) return null;
        String value = parcel.readString();
        parcel.setDataPosition(at + size);
        return value;
    }

    /** createParcelable */
    public static <T> T C(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        int at = parcel.dataPosition();
        if (size == 0) return null;
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(at + size);
        return value;
    }

    /** ensureAtEnd */
    public static void N(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) throw new ParseException("Overread allowed size end=" + end);
    }
}
