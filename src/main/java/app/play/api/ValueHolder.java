package app.play.api;

import androidx.annotation.NonNull;

/**
 * Result 값을 가지고 있는 Holder 클래스
 *
 */
public class ValueHolder<T extends Result> {
    /**
     * Stays null until set when the no-argument constructor is used.
     */
    private T value;

    public ValueHolder() {}

    /**
     * @return T
     */
    @NonNull
    public T getValue() {
        return value;
    }

    /**
     * @param value T
     */
    public void setValue(@NonNull T value) {
        this.value = value;
    }

    public ValueHolder(@NonNull T value) {
        this.value = value;
    }
}
