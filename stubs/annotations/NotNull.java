// Stand-in: a non-null marker under the package name the code imports; no registry serves this package.
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NotNull {
}
