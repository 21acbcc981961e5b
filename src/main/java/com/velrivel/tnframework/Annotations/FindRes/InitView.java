/*
 * Runtime field annotation giving the view resource id that ParseAnnotation assigns to the field;
 * the listener-name strings default to empty and ParseAnnotation does not read them.
 */
package com.velrivel.tnframework.Annotations.FindRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InitView
{
    int id() default -1;

    String click() default "";

    String longClick() default "";

    String key() default "";

    String Touch() default "";

    String focuschange() default "";
}
