// Stand-in: Google Play services Scope (play-services-basement): an OAuth scope uri, parcelled in the SafeParcel form.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no CREATOR, so unlike the library's Scope, this one cannot be read back from a parcel.
 */
public final class Scope implements Parcelable {
    private final int versionCode;
    private final String scopeUri;

    public Scope(int versionCode, String scopeUri) {
        this.versionCode = versionCode;
        this.scopeUri = scopeUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && String.valueOf(scopeUri).equals(String.valueOf(((Scope) o).scopeUri));
    }

    @Override
    public int hashCode() { return String.valueOf(scopeUri).hashCode(); }

    @Override
    public String toString() { return scopeUri; }

    @Override
    public int describeContents() { return 0; }

    /** Fields 1 version, 2 uri, inside a SafeParcel object header. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = Status.begin(out, 20293);
        Status.writeInt(out, 1, versionCode);
        int at = Status.begin(out, 2);
        out.writeString(scopeUri);
        Status.end(out, at);
        Status.end(out, start);
    }
}
