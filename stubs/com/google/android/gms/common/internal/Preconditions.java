// Stand-in: Google Play services Preconditions.
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {}

    /**
     * Only this one check exists here, while the library's Preconditions has many more.
     */
    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
