// Stand-in for the Component router library's @ParameterAnno (not served); written from this project's uses.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParameterAnno {
    /** The extra's key in the started Intent. */
    String value();
}
