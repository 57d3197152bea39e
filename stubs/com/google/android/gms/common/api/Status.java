// Stand-in: Google Play services Status (play-services-basement), under the obfuscated member names the app calls
// (w code, x message, y has resolution, B success, C start resolution); written to a parcel in the SafeParcel form.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no CREATOR, so unlike the library's Status, this one cannot be read back from a parcel.
 */
public final class Status implements Parcelable {
    private final int versionCode;
    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int statusCode) {
        this(1, statusCode, null, null);
    }

    public Status(int versionCode, int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public int w() { return statusCode; }

    public String x() { return statusMessage; }

    public boolean y() { return pendingIntent != null; }

    public boolean B() { return statusCode <= 0; }

    /** Starts the resolution's intent for a result to the activity. */
    public void C(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (y()) {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    public PendingIntent getResolution() { return pendingIntent; }

    public int getVersionCode() { return versionCode; }

    @Override
    public int describeContents() { return 0; }

    /** Fields 1 code, 2 message, 3 resolution, 1000 version, inside a SafeParcel object header. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = begin(out, 20293);
        writeInt(out, 1, statusCode);
        int at = begin(out, 2);
        if (statusMessage != null) out.writeString(statusMessage);
        end(out, at);
        at = begin(out, 3);
        if (pendingIntent != null) pendingIntent.writeToParcel(out, flags);
        end(out, at);
        writeInt(out, 1000, versionCode);
        end(out, start);
    }

    /**
     * The SafeParcel write helpers sit here, where the library keeps them in SafeParcelWriter.
     */
    static void writeInt(Parcel out, int id, int value) {
        out.writeInt(4 << 16 | id);
        out.writeInt(value);
    }

    /** A header with a size to be filled in by {@link #end}; returns where the body starts. */
    static int begin(Parcel out, int id) {
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    static void end(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }
}
