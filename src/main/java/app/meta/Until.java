/*
 * Runtime-retained annotation holding a single required double, readable through reflection.
 */
package app.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Until {
    double value();
}
