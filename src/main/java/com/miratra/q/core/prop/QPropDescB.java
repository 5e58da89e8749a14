/*
 * Describes a boolean setting. TYPE_USE lets it sit on an extends clause, and RUNTIME retention
 * lets BooleanProp read it by reflection.
 */
package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface QPropDescB {
    String key();

    boolean def();

    String desc();

    String[] alternates() default {};

    boolean needsRestart() default false;
}
