/*
 * Stand-in for the native raster SDK's legend inflection point, which cannot be had here.
 */
package com.zalberio.midev.raster.mrr;

import java.awt.Color;

/**
 * A colour of a legend at its value, a number or a string.
 */
public final class InflectionPoint {

    /**
     * The kinds of value.
     */
    public enum InflectionPointType {
        STRING,
        DOUBLE
    }

    private final Object m_value;
    private final Color m_color;

    public InflectionPoint(Object value, Color color) {
        m_value = value;
        m_color = color;
    }

    public InflectionPointType getType() {
        return m_value instanceof String ? InflectionPointType.STRING : InflectionPointType.DOUBLE;
    }

    public Color getColor() {
        return m_color;
    }

    public String getString() {
        return (String) m_value;
    }

    public double getDouble() {
        return ((Number) m_value).doubleValue();
    }
}
