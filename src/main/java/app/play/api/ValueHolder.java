package app.play.api;

import c.e0_2;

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
    @e0_2
    public T getValue() {
        return value;
    }

    /**
     * @param value T
     */
    public void setValue(@e0_2 T value) {
        this.value = value;
    }

    public ValueHolder(@e0_2 T value) {
        this.value = value;
    }
}
