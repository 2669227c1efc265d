package com.zalberio.midev.util;

/**
 * An immutable rectangle with double edges, given by its minimum and maximum corners.
 */
public final class DoubleRect {
    private final double m_minX;
    private final double m_minY;
    private final double m_maxX;
    private final double m_maxY;

    public DoubleRect(double minX, double minY, double maxX, double maxY) {
        m_minX = minX;
        m_minY = minY;
        m_maxX = maxX;
        m_maxY = maxY;
    }

    public double getMinX() {
        return m_minX;
    }

    public double getMinY() {
        return m_minY;
    }

    public double getMaxX() {
        return m_maxX;
    }

    public double getMaxY() {
        return m_maxY;
    }

    /**
     * The result is max minus min without normalising, so it is negative when min exceeds max.
     */
    public double width() {
        return m_maxX - m_minX;
    }

    public double height() {
        return m_maxY - m_minY;
    }

    /**
     * The overlap of both rectangles; where they do not overlap its width or height is negative.
     */
    public DoubleRect intersection(DoubleRect other) {
        // (0, 0, 2, 2) and (3, 0, 5, 2) give (3, 0, 2, 2), whose width is -1.
        return new DoubleRect(Math.max(m_minX, other.m_minX), Math.max(m_minY, other.m_minY),
                Math.min(m_maxX, other.m_maxX), Math.min(m_maxY, other.m_maxY));
    }

    @Override
    public String toString() {
        return "DoubleRect[" + m_minX + ", " + m_minY + " - " + m_maxX + ", " + m_maxY + "]";
    }
}
