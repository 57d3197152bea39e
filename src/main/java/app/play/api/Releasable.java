package app.play.api;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * 해제할 수 있는 결과
 *
 */
@KeepForSdk
public interface Releasable {
    /**
     * ResultCallbacks calls this only for failed results, after onFailure has returned.
     */
    @KeepForSdk
    void release();
}
