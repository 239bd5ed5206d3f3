package base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A model field's JSON name. It stands for Gson's SerializedName, which Gson cannot take here: the
 * names are hidden (blank), and fields of one class under one blank name make Gson throw.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonName {
    String value();
}
