package app.play.api;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * 비동기작업 결과 중에 해결가능한 것을 조건에 따라 CallBacks을 분리
 *
 */
public abstract class ResolvingResultCallback<R extends Result> extends ResultCallbacks<R> {
    private final Activity activity;
    private final int requestCode;

    /**
     * @param activity Activity - Play 서비스 결과의 해결에 사용할 Activity과 동일
     * @param requestCode integer - Play 서비스 결과 해결이 시작될 때 사용되는 requestCode입니다.
     */
    public ResolvingResultCallback(@NonNull Activity activity, int requestCode) {
        this.activity = Preconditions.checkNotNull(activity, "Activity must not be null");
        this.requestCode = requestCode;
    }

    /**
     * 해결 가능한 실패는 해결을 시작하고, 그렇지 않으면 onUnresolvedFailure로 넘긴다.
     */
    @Override
    @KeepForSdk
    public final void onFailure(@NonNull Status status) {
        // A resolution is started only when y() is true. In that case onUnresolvedFailure is not
        // called for this status.
        if (status.y()) {
            try {
                status.C(activity, requestCode);
            } catch (IntentSender.SendIntentException exception) {
                Log.e("ResolvingResultCallback", "Failed to start resolution", exception);
                // If the resolution cannot be launched, a new Status(8) is reported instead of the
                // original status.
                onUnresolvedFailure(new Status(8));
            }
        } else {
            onUnresolvedFailure(status);
        }
    }

    /**
     * @param status 해결할 결과값
     */
    public abstract void onUnresolvedFailure(@NonNull Status status);

    @Override
    public abstract void onSuccess(@NonNull R result);
}
