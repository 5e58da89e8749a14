/*
 * Reads a boolean setting from system properties. Its key, default and fallback keys come from an
 * annotation on a class's extends clause, found by reflection when the object is built. descriptor
 * and read are shared with IntProp.
 */
package com.miratra.q.core.prop;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedType;

import bravarix.SystemProperties;

// A boolean setting described by the @QPropDescB on its class's extends clause.
public abstract class BooleanProp {
    /**
     * Looked up once per instance; a class with no annotation anywhere up its chain fails to
     * construct.
     */
    private final QPropDescB desc = descriptor(getClass(), QPropDescB.class);

    public boolean getValue() {
        return getValue(desc.def());
    }

    public boolean getValue(boolean def) {
        return SystemProperties.toBoolean(read(desc.key(), desc.alternates()), def);
    }

    static <A extends Annotation> A descriptor(Class<?> type, Class<A> annotation) {
        // Walks from the runtime class upward and checks each extends clause. For OnProp extends
        // @QPropDescB BooleanProperty, the first step already finds it on OnProp.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            AnnotatedType superType = c.getAnnotatedSuperclass();
            A result = superType != null ? superType.getAnnotation(annotation) : null;
            if (result != null) {
                return result;
            }
        }
        throw new IllegalStateException(type + " has no @" + annotation.getSimpleName());
    }

    // The key's value, else the first alternate's that is set, else null.
    static String read(String key, String[] alternates) {
        String value = SystemProperties.get(key);
        // Stops at the first value found, so alternates are tried in array order and only while
        // nothing is set yet.
        for (int i = 0; value == null && i < alternates.length; i++) {
            value = SystemProperties.get(alternates[i]);
        }
        return value;
    }
}
