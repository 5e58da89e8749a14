package com.miratra.q.core.prop;

// An int setting described by the @QPropDescI on its class's extends clause.
public abstract class IntProp {
    private final QPropDescI desc = BooleanProp.descriptor(getClass(), QPropDescI.class);

    public int getValue() {
        return getValue(desc.def());
    }

    public int getValue(int def) {
        String value = BooleanProp.read(desc.key(), desc.alternates());
        try {
            // Trimmed before parsing. A missing value or one that is not an int (for example "x")
            // gives def.
            return value != null ? Integer.parseInt(value.trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
