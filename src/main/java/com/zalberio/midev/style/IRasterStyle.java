package com.zalberio.midev.style;

import java.awt.Color;

/**
 * How a raster image is drawn: brightness and contrast from -100 to 100 (0 neutral), opacity
 * from 0 to 100 (100 opaque), grayscale, and a colour drawn transparent when enabled.
 */
public interface IRasterStyle {

    int getBrightness();

    void setBrightness(int brightness);

    int getContrast();

    void setContrast(int contrast);

    int getOpacity();

    void setOpacity(int opacity);

    boolean isRenderGrayscale();

    void setRenderGrayscale(boolean renderGrayscale);

    /**
     * The colour has no effect until isTransparentColorEnabled is true. With it off, matching
     * pixels stay as they are.
     */
    Color getTransparentColor();

    void setTransparentColor(Color transparentColor);

    boolean isTransparentColorEnabled();

    void setTransparentColorEnabled(boolean transparentColorEnabled);
}
