package com.zalberio.midev.grid.core;

import com.zalberio.midev.style.Inflection;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.util.List;
import java.util.Objects;

/**
 * Base of the grid image producers. It holds a grid's cells, row by row from the top (NaN for no
 * value), and its inflections, and produces a window of the grid as ARGB pixels: numeric cells
 * coloured by linear interpolation between the inflections (in ascending value order) and, if
 * asked, hill-shaded under a fixed sun; classified cells, which hold the index of their
 * inflection, in that inflection's colour; cells outside the grid or without a value transparent.
 */
public abstract class GridImageProducer implements ImageProducer {
    /** The sun stands in the north-west, 45 degrees above the horizon. */
    private static final double SUN_AZIMUTH = Math.toRadians(315);
    private static final double SUN_ALTITUDE = Math.toRadians(45);
    /** For shading, the ramp's whole range rises over this many cells, whatever the grid's units. */
    private static final double RELIEF_CELLS = 10;

    private int m_width;
    private int m_height;
    /**
     * Row-major from the top; cell (x, y) is at y * width + x, so the length must be width *
     * height.
     */
    private double[] m_cells;
    private List<Inflection> m_inflections;
    private Rectangle m_window;
    private boolean m_classified;
    private boolean m_hillshade;
    /**
     * Built once, on first use, from the window set at that time. Later setWindow calls do not
     * change it while it exists.
     */
    private ImageProducer m_source;

    /**
     * Holds the grid that was read.
     */
    protected final void setGrid(int width, int height, double[] cells, List<Inflection> inflections) {
        m_width = width;
        m_height = height;
        m_cells = cells;
        m_inflections = inflections;
    }

    /**
     * Chooses the window to produce; it may reach past the grid's edges.
     */
    protected final void setWindow(int x, int y, int width, int height, boolean classified, boolean hillshade) {
        m_window = new Rectangle(x, y, width, height);
        m_classified = classified;
        m_hillshade = hillshade;
    }

    /**
     * The grid's size in cells, not the window's.
     */
    public int getImageWidth() {
        return m_width;
    }

    public int getImageHeight() {
        return m_height;
    }

    public List<Inflection> getInflections() {
        return m_inflections;
    }

    /**
     * The cell's value, NaN for none; an IndexOutOfBoundsException outside the grid.
     */
    protected final double getCell(int x, int y) {
        // Both coordinates are checked; otherwise an x past the width would silently read a cell
        // of the next row.
        Objects.checkIndex(x, m_width);
        Objects.checkIndex(y, m_height);
        return m_cells[y * m_width + x];
    }

    /**
     * Lets the cells and pixels go.
     */
    public void dispose() {
        m_cells = null;
        m_source = null;
    }

    private double cellOrNaN(int x, int y) {
        // Cells outside the grid read as NaN, so they stay transparent and neighbour() falls back
        // to the centre.
        return x < 0 || y < 0 || x >= m_width || y >= m_height ? Double.NaN : m_cells[y * m_width + x];
    }

    private ImageProducer source() {
        if (m_source == null) {
            // A new int array is all zeros, so cells without a value stay fully transparent.
            final int[] pixels = new int[m_window.width * m_window.height];
            for (int row = 0; row < m_window.height; row++) {
                for (int column = 0; column < m_window.width; column++) {
                    final int x = m_window.x + column;
                    final int y = m_window.y + row;
                    final double value = cellOrNaN(x, y);
                    if (!Double.isNaN(value)) {
                        // Classified values are truncated to an int index into the inflections; an
                        // index outside the list throws.
                        final int argb = m_classified ? m_inflections.get((int) value).getColor().getRGB() : ramp(value);
                        // Shading uses grid coordinates, not window ones, so slopes read real
                        // neighbours across the window edge.
                        pixels[row * m_window.width + column] = m_hillshade ? shaded(argb, x, y) : argb;
                    }
                }
            }
            m_source = new MemoryImageSource(m_window.width, m_window.height, pixels, 0, m_window.width);
        }
        return m_source;
    }

    private int ramp(double value) {
        // Values at or below the first inflection get its colour, and values above the last get
        // the last colour. With inflections 0 black and 100 white, 25 gives fraction 0.25, and
        // each channel becomes round(63.75) = 64.
        Inflection lower = m_inflections.get(0);
        for (Inflection upper : m_inflections) {
            final double from = lower.getValue().getDoubleValue();
            final double to = upper.getValue().getDoubleValue();
            // On the first pass lower and upper are the same inflection. A value at or below it
            // returns before the division, so no 0/0 occurs.
            if (value <= to) {
                return value <= from ? lower.getColor().getRGB()
                        : interpolate(lower.getColor(), upper.getColor(), (value - from) / (to - from));
            }
            lower = upper;
        }
        return lower.getColor().getRGB();
    }

    private static int interpolate(Color from, Color to, double fraction) {
        int argb = 0;
        // Alpha is blended too. The unsigned shift keeps the alpha byte from sign extension.
        for (int shift = 24; shift >= 0; shift -= 8) {
            final int a = from.getRGB() >>> shift & 0xFF;
            final int b = to.getRGB() >>> shift & 0xFF;
            argb |= (int) Math.round(a + (b - a) * fraction) << shift;
        }
        return argb;
    }

    /**
     * The colour darkened by the cosine between the sun and the cell's surface normal, whose
     * slope is taken from the neighbouring cells (the cell itself where they have no value).
     */
    private int shaded(int argb, int x, int y) {
        final double span = m_inflections.get(m_inflections.size() - 1).getValue().getDoubleValue()
                - m_inflections.get(0).getValue().getDoubleValue();
        // Central differences span two cells, hence the halving. A span of 1000 gives 10 / 1000 /
        // 2 = 0.005, so neighbours 200 apart make a slope of 1. A flat or descending ramp falls
        // back to 0.5, the raw difference per cell.
        final double scale = span > 0 ? RELIEF_CELLS / span / 2 : 0.5;
        final double centre = cellOrNaN(x, y);
        final double east = (neighbour(x + 1, y, centre) - neighbour(x - 1, y, centre)) * scale;
        // Rows run from the top, so y - 1 is north.
        final double north = (neighbour(x, y - 1, centre) - neighbour(x, y + 1, centre)) * scale;
        // The dot product of the sun direction with the surface normal (-east, -north, 1). Flat
        // ground gives sin 45° ≈ 0.71, not full brightness.
        final double light = Math.cos(SUN_ALTITUDE) * (-east * Math.sin(SUN_AZIMUTH) - north * Math.cos(SUN_AZIMUTH))
                + Math.sin(SUN_ALTITUDE);
        // Dividing by the normal's length makes the result a cosine. Faces turned from the sun
        // clamp to 0, which is black.
        final double shade = Math.max(0, light / Math.sqrt(east * east + north * north + 1));
        // Alpha is kept; only the colour channels are darkened.
        int result = argb & 0xFF000000;
        for (int shift = 16; shift >= 0; shift -= 8) {
            result |= (int) Math.round((argb >> shift & 0xFF) * shade) << shift;
        }
        return result;
    }

    private double neighbour(int x, int y, double centre) {
        final double value = cellOrNaN(x, y);
        // A missing neighbour takes the centre value, so the slope toward a hole or edge reads as
        // flat on that side.
        return Double.isNaN(value) ? centre : value;
    }

    @Override
    public void addConsumer(ImageConsumer consumer) {
        source().addConsumer(consumer);
    }

    @Override
    public boolean isConsumer(ImageConsumer consumer) {
        // Before anything has been produced there are no consumers.
        return m_source != null && m_source.isConsumer(consumer);
    }

    @Override
    public void removeConsumer(ImageConsumer consumer) {
        // Removing a consumer before production does nothing.
        if (m_source != null) {
            m_source.removeConsumer(consumer);
        }
    }

    @Override
    public void startProduction(ImageConsumer consumer) {
        source().startProduction(consumer);
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer consumer) {
        source().requestTopDownLeftRightResend(consumer);
    }
}
