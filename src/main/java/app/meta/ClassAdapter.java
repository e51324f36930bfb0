/*
 * Runtime-retained annotation carrying a Class value and nullSafe, default true.
 */
package app.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ClassAdapter {
    Class value();
    boolean nullSafe() default true;
}
