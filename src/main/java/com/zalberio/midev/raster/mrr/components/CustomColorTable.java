package com.zalberio.midev.raster.mrr.components;

import java.util.Arrays;
import java.util.List;

/**
 * Colours between range points: colour i, in ABGR, fills range point i to range point i + 1.
 */
public final class CustomColorTable extends MRRValue implements ColorTable {
    private final List<Integer> m_abgrColors;
    private final List<Double> m_rangePoints;

    /**
     * Colours [c0, c1] with points [0, 10, 20]: c0 fills 0 to 10, c1 10 to 20.
     */
    public CustomColorTable(List<Integer> abgrColors, List<Double> rangePoints) {
        // The lists are kept as given, not copied; changing them later changes equality.
        m_abgrColors = abgrColors;
        m_rangePoints = rangePoints;
    }

    public List<Integer> getColors() {
        return m_abgrColors;
    }

    public List<Double> getRangePoints() {
        return m_rangePoints;
    }

    @Override
    protected List<Object> values() {
        return Arrays.asList(m_abgrColors, m_rangePoints);
    }
}
