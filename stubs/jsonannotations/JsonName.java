// Stand-in for Gson's @SerializedName as read by the enum adapter that is copied into
// service.journey.ResultTypeAdapter (kind 3): the serialized name and its alternates.
package jsonannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JsonName
{
    String value();

    String[] alternate() default {};
}
