package app.play.api;

import com.google.android.gms.common.api.Status;

/**
 * Status를 가진 결과
 *
 */
@k1.a_2
public interface Result {
    /**
     * @return Status
     */
    @k1.a_2
    Status getStatus();
}
