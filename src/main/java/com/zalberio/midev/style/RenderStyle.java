package com.zalberio.midev.style;

import java.util.List;

/**
 * How a raster's bands are drawn: as colours through a lookup table, as an image, or as red,
 * green and blue.
 */
public final class RenderStyle {

    /**
     * The kinds of render style.
     */
    public enum RenderStyleType {
        LUTCOLOR,
        IMAGE,
        RGB
    }

    private final RenderStyleType m_type;
    /**
     * The list is stored without a copy, so later changes by the caller show here.
     */
    private final List<Component> m_componentList;
    private final HillShade m_hillshade;
    /**
     * This may be null when no interpolation is set.
     */
    private final UnderviewInterpolationType m_underviewInterpolation;
    /**
     * A Boolean, so that null can differ from false. Null means alpha is used. Test it with
     * Boolean.FALSE.equals, because unboxing a null throws.
     */
    private final Boolean m_enableAlpha;

    /**
     * @param hillshade the hill shading, or null
     * @param underviewInterpolation the interpolation, or null
     * @param enableAlpha whether transparency is used; null means it is
     */
    public RenderStyle(RenderStyleType type, List<Component> componentList, HillShade hillshade,
                       UnderviewInterpolationType underviewInterpolation, Boolean enableAlpha) {
        m_type = type;
        m_componentList = componentList;
        m_hillshade = hillshade;
        m_underviewInterpolation = underviewInterpolation;
        m_enableAlpha = enableAlpha;
    }

    public RenderStyleType getType() {
        return m_type;
    }

    public List<Component> getComponentList() {
        return m_componentList;
    }

    public HillShade getHillshade() {
        return m_hillshade;
    }

    public UnderviewInterpolationType getUnderviewInterpolation() {
        return m_underviewInterpolation;
    }

    public Boolean isEnableAlpha() {
        return m_enableAlpha;
    }
}
