/*
 * Tests four pieces of raster core code. RasterHandlerUtilities stretches a fractional source
 * rectangle to whole pixels and stretches its destination by the same fractions.
 * RasterRegistrationInfo fits a map-to-raster transform to control points, GridFormatSupport tests
 * points against an envelope, and applyRasterStyle changes pixels.
 */
package com.zalberio.midev.raster.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.raster.GridFormatSupport;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.List;
import java.util.function.Consumer;

import javax.media.jai.JAI;

import org.junit.jupiter.api.Test;

class RasterCoreTest {

    /**
     * DoubleRect has no equals, so the rectangles are compared through toString. That requires
     * exact double matches.
     */
    private static void assertRect(double minX, double minY, double maxX, double maxY, DoubleRect rect) {
        assertEquals(new DoubleRect(minX, minY, maxX, maxY).toString(), rect.toString());
    }

    @Test
    void stretchesSourceToWholePixelsAndDestinationByTheSameFractions() {
        final DoubleRect source = new DoubleRect(1.5, 2.75, 3.5, 4.75);
        // Min edges go down and max edges go up to whole pixels: 1.5→1, 2.75→2, 3.5→4, 4.75→5.
        final DoubleRect stretched = RasterHandlerUtilities.stretchSourceRect(source);
        assertRect(1, 2, 4, 5, stretched);
        final List<Double> deltas = RasterHandlerUtilities.getSourceRectDelta(source, stretched);
        // Each delta is the added margin over the source's own size, in minX, minY, maxX, maxY
        // order. With width 2 and height 2: 0.5/2=0.25, 0.75/2=0.375, 0.5/2=0.25, 0.25/2=0.125.
        assertEquals(List.of(0.25, 0.375, 0.25, 0.125), deltas);

        final DoubleRect dest = new DoubleRect(10, 10, 50, 30);
        final List<Double> destDeltas = RasterHandlerUtilities.getDestinationRectDelta(dest, deltas);
        // The same fractions scale the destination's 40 x 20 size: 0.25·40=10, 0.375·20=7.5,
        // 0.25·40=10, 0.125·20=2.5.
        assertEquals(List.of(10.0, 7.5, 10.0, 2.5), destDeltas);
        // The destination grows outward by those amounts: 10−10=0, 10−7.5=2.5, 50+10=60,
        // 30+2.5=32.5.
        assertRect(0, 2.5, 60, 32.5, RasterHandlerUtilities.stretchDestRect(dest, destDeltas));
        // Only the max corner grows, by one in each direction.
        assertRect(10, 10, 51, 31, RasterHandlerUtilities.increaseDimensionByOnePixel(dest));

        // Inside an image whose origin is (2, 3), stretching stops at the image's edges.
        final ParameterBlock crop = new ParameterBlock();
        crop.addSource(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB));
        // Crop takes x, y, width and height as floats, so the image covers 2..4 by 3..5 with its
        // origin at (2, 3).
        crop.add(2f).add(3f).add(2f).add(2f);
        final RenderedImage image = JAI.create("Crop", crop);
        // The stretched 1..4 by 2..5 is clamped to the image's 2..4 by 3..5.
        assertRect(2, 3, 4, 5, RasterHandlerUtilities.stretchSourceRect(source, image));
        // 2..2.5 by 3..3.5 stretches to 2..3 by 3..4, which lies inside the image, so nothing is
        // clamped.
        assertRect(2, 3, 3, 4, RasterHandlerUtilities.stretchSourceRect(new DoubleRect(2, 3, 2.5, 3.5), image));
    }

    @Test
    void fitsTheMapToRasterTransformToTheControlPoints() {
        // One map unit is 100 raster units, and raster y grows as map y falls. The fourth point
        // agrees with the first three, so the fit is exact.
        final RasterRegistrationInfo info = new RasterRegistrationInfo(
                List.of(new DirectPosition(10, 50), new DirectPosition(11, 50), new DirectPosition(10, 49),
                        new DirectPosition(11, 49)),
                List.of(new DirectPosition(0, 0), new DirectPosition(100, 0), new DirectPosition(0, 100),
                        new DirectPosition(100, 100)));
        final DirectPosition raster = new DirectPosition();
        // x=(10.5−10)·100=50 and y=(50−49.25)·100=75.
        info.getMapToRasterTransform().transform(new DirectPosition(10.5, 49.25), raster);
        assertEquals(50, raster.getX(), 1e-9);
        assertEquals(75, raster.getY(), 1e-9);

        final List<DirectPosition> points = List.of(new DirectPosition(3, 7), new DirectPosition(5, 1),
                new DirectPosition(-2, 4));
        assertTrue(new RasterRegistrationInfo(points, points).getMapToRasterTransform().isIdentity());
        final List<DirectPosition> line = List.of(new DirectPosition(0, 0), new DirectPosition(1, 1),
                new DirectPosition(2, 2));
        // Three collinear control points cannot fix the transform, so the constructor rejects
        // them.
        assertThrows(IllegalArgumentException.class, () -> new RasterRegistrationInfo(line, line));
    }

    @Test
    void envelopeHoldsItsInsideAndEdges() {
        final CoordSys coordSys = new CoordSys("EPSG:4326");
        final Rectangle envelope = new Rectangle(SpatialInfo.create(coordSys), new DirectPosition(0, 0),
                new DirectPosition(10, 5));
        final GridFormatSupport support = new GridFormatSupport(coordSys);
        // The envelope covers 0..10 by 0..5 and counts both edges as inside; 10.01 and −0.01 lie
        // just outside.
        assertTrue(support.isPointWithinGridEnvelope(envelope, 5, 2));
        assertTrue(support.isPointWithinGridEnvelope(envelope, 10, 5));
        assertTrue(support.isPointWithinGridEnvelope(envelope, 0, 0));
        assertFalse(support.isPointWithinGridEnvelope(envelope, 10.01, 2));
        assertFalse(support.isPointWithinGridEnvelope(envelope, 5, -0.01));
        assertThrows(IllegalArgumentException.class, () -> new GridFormatSupport(null));
    }

    /**
     * Styles one ARGB pixel of (100, 150, 200) with a fresh RasterStyle after the given change,
     * and returns the resulting ARGB value.
     */
    private static int styled(Consumer<RasterStyle> setting) {
        final BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, new Color(100, 150, 200).getRGB());
        final RasterStyle style = new RasterStyle();
        setting.accept(style);
        return RasterHandlerUtilities.applyRasterStyle(image, style).getRGB(0, 0);
    }

    @Test
    void rasterStyleChangesThePixels() {
        assertEquals(new Color(100, 150, 200).getRGB(), styled(style -> { }));
        // Brightness 20 adds 20% of 255, that is 51, to each channel.
        assertEquals(new Color(151, 201, 251).getRGB(), styled(style -> style.setBrightness(20)));
        // Contrast 50 scales each channel's distance from 128 by 1.5: 128+1.5·(100−128)=86, 161
        // and 236.
        assertEquals(new Color(86, 161, 236).getRGB(), styled(style -> style.setContrast(50)));
        // Opacity 50 gives alpha 128, half of 255 rounded up.
        assertEquals(new Color(100, 150, 200, 128).getRGB(), styled(style -> style.setOpacity(50)));
        // 141 matches 0.299·100+0.587·150+0.114·200=140.75, rounded.
        assertEquals(new Color(141, 141, 141).getRGB(), styled(style -> style.setRenderGrayscale(true)));
        // A pixel matching the enabled transparent colour becomes 0, fully transparent.
        assertEquals(0, styled(style -> {
            style.setTransparentColor(new Color(100, 150, 200));
            style.setTransparentColorEnabled(true);
        }));
        assertEquals(new Color(100, 150, 200).getRGB(), styled(style -> style.setTransparentColor(new Color(100, 150, 200))));
    }
}
