package app.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Control serialization behaviours of fields.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SerialMode {
    /**
     * When serializing data into json, specify if this field should be enabled.
     * @return true -> write this field when serializing.
     */
    boolean serialize() default true;
    /**
     * When deserializing from json string, specify if this field should be extracted.
     * @return true -> read this filed when deserializing
     */
    boolean deserialize() default true;
}
