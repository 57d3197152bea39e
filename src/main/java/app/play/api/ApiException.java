package app.play.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

/**
 * 
 * Api 결과의 예외를 정의 한다.
 *
 */
public class ApiException extends Exception {
    @Deprecated 
    public final Status status;

    /**
     * @param status 생성할 Status
     */
    public ApiException(@NonNull Status status) {
        // The message is fixed here from status. A null status throws before the field is set.
        super(buildMessage(status));
        this.status = status;
    }

    /**
     * @param status 메시지를 만들 Status
     * @return String - "statusCode: statusMessage" 형식의 메시지
     */
    private static String buildMessage(Status status) {
        int statusCode = status.w();
        // A null message becomes empty, so the text reads "8: " rather than "8: null".
        String statusMessage = status.x() != null ? status.x() : ""; 
        // Capacity is only a size hint: 13 leaves room for the code digits and ": ". For example,
        // code 8 with message "x" gives 13 + 1 = 14.
        int capacity = 13 + String.valueOf(statusMessage).length();
        return new StringBuilder(capacity).append(statusCode).append(": ").append(statusMessage).toString();
    }

    /**
     * @return Status - 생성된 Status
     */
    @NonNull
    public Status getStatus() {
        return status;
    }

    /**
     * @return 분류된 statusCode
     */
    public int getStatusCode() {
        return status.w();
    }

    /**
     * @return 분류된 statusMessage
     */
    @Deprecated 
    @Nullable
    public String getStatusMessage() {
        return status.x();
    }
}
