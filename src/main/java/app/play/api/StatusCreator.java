/*
 * Rebuilds a Status from a SafeParcel parcel. It reads tagged fields until the payload's end
 * position, then passes them to the Status constructor.
 */
package app.play.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * 
 * Parcelable Object를 만들어 반환하는 Creator
 * 
 *
 */
public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = SafeParcelReader.validateObjectHeader(parcel);

        // Fields not present in the parcel keep these defaults: 0 for codes and null for the
        // message and intent.
        int statusCode     = 0;
        PendingIntent intent   = null;
        String statusMessage = null;
        int versionCode    = 0;

        while(parcel.dataPosition() < size) {
            int position = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(position)) {
                case 1: statusCode = SafeParcelReader.readInt(parcel, position);
                    break;
                case 2: statusMessage = SafeParcelReader.createString(parcel, position);
                    break;
                case 3: intent = SafeParcelReader.createParcelable(parcel, position, PendingIntent.CREATOR);
                    break;
                // Field id 1000 carries versionCode, which is the first constructor argument below
                // even though its id is the last.
                case 1000: versionCode = SafeParcelReader.readInt(parcel, position);
                    break;
                // Unrecognised ids are skipped so newer parcels still decode.
                default: SafeParcelReader.skipUnknownField(parcel, position);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, size);
        // The argument order differs from the field-id order; for example, field 1 (statusCode)
        // becomes the second argument.
        return new Status(versionCode, statusCode, statusMessage, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
