package app.listener;

import androidx.annotation.NonNull;

/**
 * 문자열 메시지를 전달받는 리스너
 *
 */
public interface MessageListener {
    /**
     * @param jsonString 전달받은 메시지
     */
    void onMessage(@NonNull String jsonString);
}
