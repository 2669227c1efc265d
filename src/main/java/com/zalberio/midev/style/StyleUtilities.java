package com.zalberio.midev.style;

/**
 * Conversions between styles.
 */
public final class StyleUtilities {

    private StyleUtilities() {
        // Utility class
    }

    /**
     * The raster style a grid style draws with; a null grid style gives a default raster style.
     */
    public static IRasterStyle convertToRasterStyle(IGridStyle gridStyle) {
        final IRasterStyle rasterStyle = new RasterStyle();
        // A null grid style gives the RasterStyle defaults: opacity 100, everything else neutral.
        // Hill shading and the render style are never copied, because IRasterStyle has no place
        // for them.
        if (gridStyle != null) {
            rasterStyle.setBrightness(gridStyle.getBrightness());
            rasterStyle.setContrast(gridStyle.getContrast());
            rasterStyle.setOpacity(gridStyle.getOpacity());
            rasterStyle.setRenderGrayscale(gridStyle.getGrayscale());
            // Cells without a value are hidden through the transparent-colour mechanism. The null
            // colour becomes that colour and isNullTransparent becomes its switch.
            rasterStyle.setTransparentColor(gridStyle.getNullColor());
            rasterStyle.setTransparentColorEnabled(gridStyle.isNullTransparent());
        }
        return rasterStyle;
    }
}
