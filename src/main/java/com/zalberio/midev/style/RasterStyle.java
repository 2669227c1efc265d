/*
 * Mutable IRasterStyle with one plain field per property. A new instance leaves pixels unchanged,
 * as rasterStyleChangesThePixels checks with an empty setting. The setters store values as given,
 * without checking the ranges IRasterStyle documents.
 */
package com.zalberio.midev.style;

import java.awt.Color;

/**
 * A plain raster style; new, it changes nothing.
 */
public class RasterStyle implements IRasterStyle {
    private int m_brightness;
    private int m_contrast;
    /**
     * Starts at 100, fully opaque. A default of 0 would make a fresh style draw nothing.
     */
    private int m_opacity = 100;
    private boolean m_renderGrayscale;
    private Color m_transparentColor;
    /**
     * The transparent colour has an effect only while this is true. The test shows that setting
     * the colour alone leaves a matching pixel as it was.
     */
    private boolean m_transparentColorEnabled;

    @Override
    public int getBrightness() {
        return m_brightness;
    }

    @Override
    public void setBrightness(int brightness) {
        m_brightness = brightness;
    }

    @Override
    public int getContrast() {
        return m_contrast;
    }

    @Override
    public void setContrast(int contrast) {
        m_contrast = contrast;
    }

    @Override
    public int getOpacity() {
        return m_opacity;
    }

    @Override
    public void setOpacity(int opacity) {
        m_opacity = opacity;
    }

    @Override
    public boolean isRenderGrayscale() {
        return m_renderGrayscale;
    }

    @Override
    public void setRenderGrayscale(boolean renderGrayscale) {
        m_renderGrayscale = renderGrayscale;
    }

    @Override
    public Color getTransparentColor() {
        return m_transparentColor;
    }

    @Override
    public void setTransparentColor(Color transparentColor) {
        m_transparentColor = transparentColor;
    }

    @Override
    public boolean isTransparentColorEnabled() {
        return m_transparentColorEnabled;
    }

    @Override
    public void setTransparentColorEnabled(boolean transparentColorEnabled) {
        m_transparentColorEnabled = transparentColorEnabled;
    }
}
