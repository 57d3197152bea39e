// Stand-in: obfuscated annotation that no registry serves; a nullable marker (androidx.annotation.Nullable in the shipped build).
package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface g0_2 {
}
