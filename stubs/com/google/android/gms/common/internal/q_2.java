// Stand-in: Google Play services Preconditions under its obfuscated name; l = checkNotNull.
package com.google.android.gms.common.internal;

public final class q_2 {
    private q_2() {}

    public static <T> T l(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
