package com.zalberio.midev.style;

import java.awt.Color;

/**
 * A break of a data transform: its colour fills the interval that ends at its value; the first
 * break only starts the range.
 */
public final class ColorBreak {
    private final double m_value;
    private final Color m_color;

    /**
     * Value and colour are stored unchecked. A break's position in its list, not its value,
     * decides its order.
     */
    public ColorBreak(double value, Color color) {
        m_value = value;
        m_color = color;
    }

    public double getValue() {
        return m_value;
    }

    public Color getColor() {
        return m_color;
    }
}
