/*
 * Empty base to extend through an extends clause annotated with @QPropDescB.
 */
package com.miratra.q.core.prop;

public abstract class BooleanProperty extends BooleanProp {
}
