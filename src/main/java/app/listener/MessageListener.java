package app.listener;

import c.e0_2;

/**
 * 문자열 메시지를 전달받는 리스너
 *
 */
public interface MessageListener {
    /**
     * @param jsonString 전달받은 메시지
     */
    void onMessage(@e0_2 String jsonString);
}
