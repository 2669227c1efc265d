/*
 * Pairs a ramp or class value with its colour. Equality and hashing use both parts, so inflections
 * can be compared and kept in hashed collections.
 */
package com.zalberio.midev.style;

import java.awt.Color;
import java.util.Objects;

/**
 * A colour of a grid's ramp or classes, at its value.
 */
public final class Inflection {
    private final InflectionValue m_value;
    private final Color m_color;

    public Inflection(InflectionValue value, Color color) {
        m_value = value;
        m_color = color;
    }

    public InflectionValue getValue() {
        return m_value;
    }

    public Color getColor() {
        return m_color;
    }

    @Override
    public boolean equals(Object o) {
        // Assumes a non-null value and colour, since both are dereferenced directly.
        return o instanceof Inflection && m_value.equals(((Inflection) o).m_value)
                && m_color.equals(((Inflection) o).m_color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_value, m_color);
    }

    @Override
    public String toString() {
        // Prints the value, then the colour as eight hex digits with alpha first. For example,
        // value 1.5 in opaque red gives "1.5 #FFFF0000", unlike the six-digit colours in an NWGrid
        // file.
        return m_value + " " + String.format("#%08X", m_color.getRGB());
    }
}
