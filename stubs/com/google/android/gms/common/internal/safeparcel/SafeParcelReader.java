// Stand-in: Google Play services SafeParcelReader. A SafeParcel field header is an int:
// field id in the low 16 bits, size in the high 16 bits, or 0xFFFF there and the size in the next int.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelReader {
    private SafeParcelReader() {}

    /** Thrown when the parcel does not hold what its headers say. */
    public static final class ParseException extends RuntimeException {
        /**
         * Takes only the message. The library's ParseException also takes the Parcel and adds its
         * position and size to the message.
         */
        public ParseException(String message) { super(message); }
    }

    public static int readHeader(Parcel parcel) { return parcel.readInt(); }

    public static int getFieldId(int header) { return header & 0xFFFF; }

    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    /** Returns the end of the object. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (getFieldId(header) != 20293) throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header));
        int end = start + size;
        if (end < start || end > parcel.dataSize()) throw new ParseException("Size read is invalid start=" + start + " end=" + end);
        return end;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(parcel, header));
    }

    public static int readInt(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size != 4) throw new ParseException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")");
        return parcel.readInt();
    }

    public static String createString(Parcel parcel, int header) {
        int size = size(parcel, header);
        int at = parcel.dataPosition();
        if (size == 0) return null;
        String value = parcel.readString();
        parcel.setDataPosition(at + size);
        return value;
    }

    public static <T> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        int at = parcel.dataPosition();
        if (size == 0) return null;
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(at + size);
        return value;
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) throw new ParseException("Overread allowed size end=" + end);
    }
}
