package com.zalberio.midev.style;

/**
 * The value at which an inflection's colour applies: a number, or a class name.
 */
public final class InflectionValue {
    private final Object m_value;

    public InflectionValue(String value) {
        m_value = value;
    }

    public InflectionValue(double value) {
        // The value is boxed to a Double. It never equals a string value, and 0.0 and -0.0 compare
        // unequal.
        m_value = value;
    }

    /**
     * The number of a numeric value.
     */
    public double getDoubleValue() {
        // A class-name value throws ClassCastException here.
        return (Double) m_value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InflectionValue && m_value.equals(((InflectionValue) o).m_value);
    }

    @Override
    public int hashCode() {
        return m_value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(m_value);
    }
}
