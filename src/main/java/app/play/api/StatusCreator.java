package app.play.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * 
 * Parcelable Object를 만들어 반환하는 Creator
 * 
 *
 */
public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = n1.b_2.h0(parcel);

        int statusCode     = 0;
        PendingIntent intent   = null;
        String statusMessage = null;
        int versionCode    = 0;

        while(parcel.dataPosition() < size) {
            int position = n1.b_2.X(parcel);
            // Field ids 1, 2, 3 and 1000 map to code, message, intent and version. Any other id
            // falls to the default branch.
            switch(n1.b_2.O(position)) {
                case 1: statusCode = n1.b_2.Z(parcel, position);
                    break;
                case 2: statusMessage = n1.b_2.G(parcel, position);
                    break;
                case 3: intent = n1.b_2.C(parcel, position, PendingIntent.CREATOR);
                    break;
                case 1000: versionCode = n1.b_2.Z(parcel, position);
                    break;
                default: n1.b_2.g0(parcel, position);
                    break;
            }
        }

        n1.b_2.N(parcel, size);
        // Argument order differs from the read order, because versionCode comes first. Fields that
        // are missing stay 0 or null.
        return new Status(versionCode, statusCode, statusMessage, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
