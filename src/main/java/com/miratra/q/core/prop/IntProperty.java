/*
 * Empty base to extend through an extends clause annotated with @QPropDescI.
 */
package com.miratra.q.core.prop;

public abstract class IntProperty extends IntProp {
}
