// Stand-in: obfuscated annotation that no registry serves; marks a field exposed as a plain static (JvmField).
package s5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface d_2 {
}
