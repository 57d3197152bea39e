package app.play.api;

/**
 * 해제할 수 있는 결과
 *
 */
@k1.a_2
public interface Releasable {
    /**
     * ResultCallbacks calls this only for failed results, after onFailure has returned.
     */
    @k1.a_2
    void release();
}
