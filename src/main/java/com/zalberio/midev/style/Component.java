package com.zalberio.midev.style;

/**
 * A component of a render style: which band of which field it shows, and how.
 */
public final class Component {
    private final ComponentType m_type;
    private final int m_field;
    private final int m_band;
    private final String m_dataTransformName;
    private final String m_colorTable;
    private final DataTransform m_dataTransform;

    /**
     * @param colorTable the name of a colour palette, or null
     * @param dataTransform the data transform, or null
     */
    public Component(ComponentType type, int field, int band, String dataTransformName, String colorTable,
                     DataTransform dataTransform) {
        m_type = type;
        m_field = field;
        m_band = band;
        m_dataTransformName = dataTransformName;
        m_colorTable = colorTable;
        m_dataTransform = dataTransform;
    }

    public ComponentType getType() {
        return m_type;
    }

    public int getField() {
        return m_field;
    }

    public int getBand() {
        return m_band;
    }

    public String getDataTransformName() {
        return m_dataTransformName;
    }

    public String getColorTable() {
        return m_colorTable;
    }

    public DataTransform getDataTransform() {
        return m_dataTransform;
    }
}
