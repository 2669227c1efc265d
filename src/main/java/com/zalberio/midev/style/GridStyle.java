/*
 * Mutable IGridStyle with one plain field per value the interface reads, and a setter for each.
 * StyleUtilities.convertToRasterStyle copies six of these into a RasterStyle; the hill-shade flag
 * and render style are read elsewhere.
 */
package com.zalberio.midev.style;

import java.awt.Color;

/**
 * A plain grid style; new, it changes nothing and leaves hill shading to its default, on.
 */
public class GridStyle implements IGridStyle {
    private int m_brightness;
    private int m_contrast;
    /**
     * Opacity starts at 100, fully opaque, so a new style draws the grid fully visible. Brightness
     * and contrast start at their neutral 0.
     */
    private int m_opacity = 100;
    private boolean m_grayscale;
    private Color m_nullColor;
    private boolean m_nullTransparent;
    /**
     * A Boolean rather than a boolean so that null can mean unset. IGridStyle reads null as
     * shaded, and NWGridImageProducer turns shading off only on Boolean.FALSE.
     */
    private Boolean m_showHillshade;
    /**
     * Null means no render style for MRR bands.
     */
    private RenderStyle m_renderStyle;

    @Override
    public int getBrightness() {
        return m_brightness;
    }

    public void setBrightness(int brightness) {
        m_brightness = brightness;
    }

    @Override
    public int getContrast() {
        return m_contrast;
    }

    public void setContrast(int contrast) {
        m_contrast = contrast;
    }

    @Override
    public int getOpacity() {
        return m_opacity;
    }

    public void setOpacity(int opacity) {
        m_opacity = opacity;
    }

    @Override
    public boolean getGrayscale() {
        return m_grayscale;
    }

    public void setGrayscale(boolean grayscale) {
        m_grayscale = grayscale;
    }

    @Override
    public Color getNullColor() {
        return m_nullColor;
    }

    public void setNullColor(Color nullColor) {
        m_nullColor = nullColor;
    }

    @Override
    public boolean isNullTransparent() {
        return m_nullTransparent;
    }

    public void setNullTransparent(boolean nullTransparent) {
        m_nullTransparent = nullTransparent;
    }

    @Override
    public Boolean isShowHillshade() {
        return m_showHillshade;
    }

    /**
     * Passing null returns the style to its default, hill-shaded.
     */
    public void setShowHillshade(Boolean showHillshade) {
        m_showHillshade = showHillshade;
    }

    @Override
    public RenderStyle getRenderStyle() {
        return m_renderStyle;
    }

    public void setRenderStyle(RenderStyle renderStyle) {
        m_renderStyle = renderStyle;
    }
}
