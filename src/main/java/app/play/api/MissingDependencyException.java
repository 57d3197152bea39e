/*
 * Signals that a required feature is unavailable. The message is computed on each call from the
 * stored dependency rather than passed to the superclass constructor.
 */
package app.play.api;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * 
 * dependency가 누락되었을 때의 Exception 처리
 *
 */
public final class MissingDependencyException extends UnsupportedOperationException {
    private final Feature dependency;

    @KeepForSdk
    public MissingDependencyException(Feature dependency) {
        this.dependency = dependency;
    }

    @Override
    public final String getMessage() {
        // The result is "Missing " (8 characters, hence the capacity) plus the dependency's string
        // form. A null dependency gives "Missing null".
        String name = String.valueOf(dependency);
        return new StringBuilder(8 + String.valueOf(name).length()).append("Missing ").append(name).toString();
    }
}
