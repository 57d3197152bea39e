// Stand-in: Google Play services' KeepForSdk annotation, which no registry serves; marks a method kept for the library.
package com.google.android.gms.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepForSdk {
}
