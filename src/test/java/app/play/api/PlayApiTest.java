/*
 * Exercises how ResolvingResultCallback routes results, and the creators that rebuild Status and
 * Scope from a Parcel. The callback is given an activity and request code 7, so a resolvable
 * failure starts that status's resolution for result with that code. The parcel test first
 * round-trips objects written by writeToParcel. It then writes a hand-built record to check that
 * an unknown field is skipped.
 */
package app.play.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PlayApiTest {
    /**
     * Counts as released once release() is called, so the test can see which results the callback
     * gave up.
     */
    static class Outcome implements Result, Releasable {
        final Status status;
        boolean released;
        Outcome(Status status) { this.status = status; }
        @Override public Status getStatus() { return status; }
        @Override public void release() { released = true; }
    }

    /** Success goes to onSuccess unreleased; failure is resolved when it can be, else reported; failures are released. */
    @Test
    public void resultsAreRoutedBySuccessAndResolution() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        ResolvingResultCallback<Outcome> callback = new ResolvingResultCallback<Outcome>(activity, 7) {
            @Override public void onUnresolvedFailure(Status status) { seen.add(new ApiException(status).getMessage()); }
            @Override public void onSuccess(Outcome result) { seen.add("ok " + result.getStatus().w()); }
        };
        Outcome ok = new Outcome(new Status(0));
        // Failed with message "internal" and no resolution, so it can only be reported;
        // ApiException turns it into "8: internal".
        Outcome failed = new Outcome(new Status(1, 8, "internal", null));
        PendingIntent fix = PendingIntent.getActivity(activity, 0, new Intent("fix"), PendingIntent.FLAG_IMMUTABLE);
        // Carries a PendingIntent, which makes the failure resolvable.
        Outcome resolvable = new Outcome(new Status(1, 6, null, fix));

        callback.onResult(ok);
        callback.onResult(failed);
        callback.onResult(resolvable);

        assertEquals(List.of("ok 0", "8: internal"), seen);
        assertFalse(ok.released);
        assertTrue(failed.released && resolvable.released);
        assertEquals(7, Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /** Status and Scope come back from their SafeParcel form field by field; unknown fields are skipped. */
    @Test
    public void statusAndScopeRoundTripThroughAParcel() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PendingIntent fix = PendingIntent.getActivity(activity, 3, new Intent("fix"), PendingIntent.FLAG_IMMUTABLE);
        Parcel parcel = Parcel.obtain();
        new Status(1, 16, "canceled", fix).writeToParcel(parcel, 0);
        new Scope(1, "profile").writeToParcel(parcel, 0);
        // Rewinds so the two creators read back, in write order, from the same parcel.
        parcel.setDataPosition(0);

        Status status = (Status) new StatusCreator().createFromParcel(parcel);
        Scope scope = (Scope) new ScopeCreator().createFromParcel(parcel);

        assertEquals(16, status.w());
        assertEquals("canceled", status.x());
        assertEquals(fix, status.getResolution());
        assertEquals(1, status.getVersionCode());
        assertFalse(status.B());
        assertEquals(new Scope(1, "profile"), scope);

        parcel.setDataPosition(0);
        parcel.writeInt(0xFFFF0000 | 20293);
        // The next int, 16, is the byte length of the four ints that follow.
        parcel.writeInt(16);
        // Each field header packs a size of 4 in the upper half and a field number below: field 9
        // holds 99 and is skipped, and field 1 holds 5.
        parcel.writeInt(4 << 16 | 9);
        parcel.writeInt(99);
        parcel.writeInt(4 << 16 | 1);
        parcel.writeInt(5);
        parcel.setDataPosition(0);
        Status bare = (Status) new StatusCreator().createFromParcel(parcel);
        assertEquals(5, bare.w());
        // Fields never written come back null and false.
        assertNull(bare.x());
        assertFalse(bare.y());
        parcel.recycle();
    }
}
