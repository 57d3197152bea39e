/*
 * Rebuilds a Scope from a SafeParcel-encoded parcel. It reads tagged fields in any order up to the
 * object's end position, then builds the Scope.
 */
package app.play.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    /**
     * @param parcel 생성할 Scope의 parcel 객체
     * @return Scope - 생성된 Scope 객체
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object's payload, which bounds the read loop.
        int parcelPosition = SafeParcelReader.validateObjectHeader(parcel);

        // If a field is absent, uri stays null and dataVersion stays 0.
        String uri = null;
        int dataVersion = 0;
        while (parcel.dataPosition() < parcelPosition) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                default:
                    // Unknown field ids are skipped so parcels with extra fields still decode.
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
                case 1:
                    dataVersion = SafeParcelReader.readInt(parcel, field);
                    break;
                case 2:
                    uri = SafeParcelReader.createString(parcel, field);
                    break;
            }
        }

        // Checks that the read landed exactly on the end position.
        SafeParcelReader.ensureAtEnd(parcel, parcelPosition);
        return new Scope(dataVersion, uri);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
