package com.zalberio.midev.style;

import java.util.List;

/**
 * A named mapping of cell values to colours, with its colour breaks, values ascending.
 */
public final class DataTransform {
    private final String m_name;
    private final DataTransformType m_type;
    private final List<ColorBreak> m_colorBreaksList;

    /**
     * The list is stored, not copied, so later changes by the caller show here. Ascending order is
     * not checked.
     */
    public DataTransform(String name, DataTransformType type, List<ColorBreak> colorBreaksList) {
        m_name = name;
        m_type = type;
        m_colorBreaksList = colorBreaksList;
    }

    public String getName() {
        return m_name;
    }

    public DataTransformType getType() {
        return m_type;
    }

    public List<ColorBreak> getColorBreaksList() {
        return m_colorBreaksList;
    }
}
