package com.zalberio.midev.raster.core;

import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.util.Arrays;
import java.util.List;

/**
 * The rect arithmetic of rendering a part of a raster into a destination, and the raster style.
 */
public final class RasterHandlerUtilities {

    private RasterHandlerUtilities() {
        // Utility class
    }

    /**
     * Widens the rect outward to whole pixels.
     */
    public static DoubleRect stretchSourceRect(DoubleRect rect) {
        // The arguments are min and max corners, not width and height. For example, (0.3,
        // 1.7)-(4.2, 5) becomes (0, 1)-(5, 5).
        return new DoubleRect(Math.floor(rect.getMinX()), Math.floor(rect.getMinY()),
                Math.ceil(rect.getMaxX()), Math.ceil(rect.getMaxY()));
    }

    /**
     * Widens the rect outward to whole pixels, staying inside the image's bounds.
     */
    public static DoubleRect stretchSourceRect(DoubleRect rect, RenderedImage image) {
        // The image's minimum may be non-zero, so its bounds are built from getMinX and getMinY.
        // Clipping can leave the result smaller than the original rect.
        return stretchSourceRect(rect).intersection(new DoubleRect(image.getMinX(), image.getMinY(),
                image.getMinX() + image.getWidth(), image.getMinY() + image.getHeight()));
    }

    /**
     * How far stretching moved each edge (minX, minY, maxX, maxY), outward positive, as a fraction
     * of the original width or height.
     */
    public static List<Double> getSourceRectDelta(DoubleRect origRect, DoubleRect stretchedRect) {
        // Original minX 0.3 with width 3.9, stretched to 0, gives 0.3 / 3.9 ≈ 0.077. A zero width
        // or height gives infinite or NaN deltas.
        return Arrays.asList((origRect.getMinX() - stretchedRect.getMinX()) / origRect.width(),
                (origRect.getMinY() - stretchedRect.getMinY()) / origRect.height(),
                (stretchedRect.getMaxX() - origRect.getMaxX()) / origRect.width(),
                (stretchedRect.getMaxY() - origRect.getMaxY()) / origRect.height());
    }

    /**
     * The source deltas in pixels of the destination rect.
     */
    public static List<Double> getDestinationRectDelta(DoubleRect destRect, List<Double> sourceRectDeltas) {
        // A delta of 0.077 on a destination 390 pixels wide gives about 30 pixels.
        return Arrays.asList(sourceRectDeltas.get(0) * destRect.width(),
                sourceRectDeltas.get(1) * destRect.height(),
                sourceRectDeltas.get(2) * destRect.width(),
                sourceRectDeltas.get(3) * destRect.height());
    }

    public static DoubleRect increaseDimensionByOnePixel(DoubleRect rect) {
        // Only the max edges move, each by one.
        return new DoubleRect(rect.getMinX(), rect.getMinY(), rect.getMaxX() + 1, rect.getMaxY() + 1);
    }

    /**
     * Moves each edge outward by its delta (minX, minY, maxX, maxY).
     */
    public static DoubleRect stretchDestRect(DoubleRect rect, List<Double> deltas) {
        // Growing the destination by the scaled source deltas keeps the whole-pixel source drawn
        // at the original scale.
        return new DoubleRect(rect.getMinX() - deltas.get(0), rect.getMinY() - deltas.get(1),
                rect.getMaxX() + deltas.get(2), rect.getMaxY() + deltas.get(3));
    }

    /**
     * A copy of the image with the style applied: pixels of the enabled transparent colour become
     * transparent, then grayscale, contrast (-100..100) and brightness (-100..100) change the
     * colour and opacity (0..100) scales the alpha.
     */
    public static BufferedImage applyRasterStyle(RenderedImage image, IRasterStyle rasterStyle) {
        final ColorModel colorModel = image.getColorModel();
        final int width = image.getWidth();
        // Copying to a child at (0, 0) lets getRGB start at the image's first pixel whatever its
        // minimum. getRGB converts any colour model to ARGB.
        final int[] pixels = new BufferedImage(colorModel, image.copyData(null).createWritableTranslatedChild(0, 0),
                colorModel.isAlphaPremultiplied(), null).getRGB(0, 0, width, image.getHeight(), null, 0, width);

        final int transparentColor = rasterStyle.isTransparentColorEnabled() && rasterStyle.getTransparentColor() != null
                ? rasterStyle.getTransparentColor().getRGB() & 0xFFFFFF : -1;
        // -100 gives 0, making every channel 128; 0 gives 1; 100 gives 2.
        final double contrast = (100 + rasterStyle.getContrast()) / 100.0;
        // 100 adds 255 to each channel, and -100 subtracts it.
        final double brightness = rasterStyle.getBrightness() * 255 / 100.0;
        final double opacity = rasterStyle.getOpacity() / 100.0;
        for (int i = 0; i < pixels.length; i++) {
            final int argb = pixels[i];
            if ((argb & 0xFFFFFF) == transparentColor) {
                // A matching pixel becomes fully transparent black.
                pixels[i] = 0;
                continue;
            }
            int red = argb >> 16 & 0xFF;
            int green = argb >> 8 & 0xFF;
            int blue = argb & 0xFF;
            if (rasterStyle.isRenderGrayscale()) {
                // Luma weights, which sum to 1, so white stays 255.
                red = (int) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
                green = red;
                blue = red;
            }
            // Opacity scales only the alpha; contrast and brightness change only the colour.
            pixels[i] = (int) Math.round((argb >>> 24) * opacity) << 24
                    | adjust(red, contrast, brightness) << 16
                    | adjust(green, contrast, brightness) << 8
                    | adjust(blue, contrast, brightness);
        }
        // Always ARGB, whatever the source's colour model.
        final BufferedImage result = new BufferedImage(width, image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, width, image.getHeight(), pixels, 0, width);
        return result;
    }

    private static int adjust(int channel, double contrast, double brightness) {
        // Clamped to 0..255. Channel 200 at contrast 2 gives 272, clamped to 255.
        return (int) Math.max(0, Math.min(255, Math.round((channel - 128) * contrast + 128 + brightness)));
    }
}
