// Stand-in: obfuscated annotation that no registry serves; a non-null marker (androidx.annotation.NonNull in the shipped build).
package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface e0_2 {
}
