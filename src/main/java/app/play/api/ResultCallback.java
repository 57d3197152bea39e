package app.play.api;

import androidx.annotation.NonNull;

/**
 * 결과값을 인자로 가지는 Callback 클래스
 *
 */
public interface ResultCallback<R extends Result> {

    /**
     * @param result R 결과값
     */
    void onResult(@NonNull R result);
}
