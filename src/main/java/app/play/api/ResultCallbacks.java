/*
 * Sends each result to onSuccess or onFailure depending on status.B(). After reporting a failure,
 * it releases results that implement Releasable.
 */
package app.play.api;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * 
 * Status 값을 받아 Release 할 것인지 체크
 *
 */
public abstract class ResultCallbacks<R extends Result> implements ResultCallback<R> {

    /**
     * 성공한 값은 Release를 할 대상에서 제외
     */
    @Override
    @KeepForSdk
    public final void onResult(@NonNull R result) {
        Status status = result.getStatus();
        // When B() is true, the result goes to onSuccess and is never released here.
        if (status.B()) {
            onSuccess(result);
            return;
        }
        // onFailure runs before release, so subclasses see the status while the result is still
        // unreleased.
        onFailure(status);
        if (result instanceof Releasable) {
        try {
            ((Releasable)result).release();
        } catch (RuntimeException runtimeException) {
            // Release errors are logged rather than rethrown, so a faulty release cannot break the
            // callback.
            String string = String.valueOf(result);
            Log.w(
                    "ResultCallbacks",
                    new StringBuilder(18 + String.valueOf(string).length())
                    .append("Unable to release ")
                    .append(string)
                    .toString(),
                    runtimeException);
            }
            return;
        }
    }
    /**
     * @param status 실패한 경우의 Status
     */
    public abstract void onFailure(@NonNull Status status);

    /**
     * @param result 성공한 Result
     */
    public abstract void onSuccess(@NonNull R result);
}
