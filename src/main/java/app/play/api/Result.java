package app.play.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Status를 가진 결과
 *
 */
@KeepForSdk
public interface Result {
    /**
     * @return Status
     */
    @KeepForSdk
    Status getStatus();
}
