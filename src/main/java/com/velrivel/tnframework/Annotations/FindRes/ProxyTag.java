/*
 * Runtime method annotation carrying a required list of classes, with no default.
 */
package com.velrivel.tnframework.Annotations.FindRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProxyTag
{
    Class<?>[] proxyClass();
}
