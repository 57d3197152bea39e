// Stand-in: obfuscated Play services annotation that no registry serves; marks a method kept for the library.
package k1;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface a_2 {
}
