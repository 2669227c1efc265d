/*
 * Checks that the image-file raster handler opens a picture and draws whole or partial rectangles
 * of it. open writes a 4 x 4 quadrant PNG into the temporary directory and opens it, and
 * assertRender draws into a fresh canvas and checks x, y, quadrant-index triples against
 * QUADRANTS.
 */
package com.zalberio.midev.raster.jai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.raster.core.IRasterFormatDataset;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JaiRasterHandlerTest {
    /**
     * Order follows the quadrant index: top-left, top-right, bottom-left, bottom-right.
     */
    private static final int[] QUADRANTS = {Color.RED.getRGB(), Color.GREEN.getRGB(), Color.BLUE.getRGB(), Color.YELLOW.getRGB()};

    @TempDir
    Path m_dir;

    /** A 4 x 4 PNG: red, green, blue and yellow quadrants. */
    private IRasterFormatDataset open(String name) throws Exception {
        final BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16; i++) {
            // i / 8 picks the top or bottom half and i % 4 / 2 the left or right; for example i =
            // 13 is x 1, y 3, index 2, blue.
            image.setRGB(i % 4, i / 4, QUADRANTS[i / 8 * 2 + i % 4 / 2]);
        }
        final File file = m_dir.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return new JaiRasterHandler().create(new CoordSys("EPSG:4326"), null, file, null);
    }

    /** Renders into a transparent 60 x 60 canvas and checks the quadrant colour at each point. */
    private static void assertRender(IRasterFormatDataset dataset, DoubleRect source, DoubleRect dest,
                                     RasterInterpolationMode mode, int... xyQuadrant) {
        // A new ARGB canvas is all zero, so a pixel the render leaves alone never matches an
        // opaque quadrant colour.
        final BufferedImage canvas = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = canvas.createGraphics();
        dataset.render(g, source, dest, null, mode);
        g.dispose();
        for (int i = 0; i < xyQuadrant.length; i += 3) {
            assertEquals(QUADRANTS[xyQuadrant[i + 2]], canvas.getRGB(xyQuadrant[i], xyQuadrant[i + 1]),
                    mode + " at " + xyQuadrant[i] + "," + xyQuadrant[i + 1]);
        }
    }

    @Test
    void opensAndRendersWholeAndFractionalParts() throws Exception {
        final IRasterFormatDataset dataset = open("quadrants.png");
        assertEquals(4, dataset.getDimension().width);
        assertEquals("quadrants.png", dataset.getFileName());
        // Every mode draws both rectangles below. In the second, x 2..4 over 10.5..50.5 is 20
        // canvas pixels per source pixel, so x 30 maps to 2.975. In y, 0.5..4 over 5.5..55.5 is
        // about 14.3 per pixel, so y 10 maps to 0.82 (green) and y 45 to 3.27 (yellow). The checks
        // after the loop use NEAREST alone, because their points straddle colour boundaries.
        for (RasterInterpolationMode mode : RasterInterpolationMode.values()) {
            // Ten canvas pixels per source pixel, so the four points fall in red, green, blue and
            // yellow.
            assertRender(dataset, null, new DoubleRect(0, 0, 40, 40), mode, 5, 5, 0, 35, 5, 1, 5, 35, 2, 35, 35, 3);
            // A part touching the image's edge into a destination at a fractional corner.
            assertRender(dataset, new DoubleRect(2, 0.5, 4, 4), new DoubleRect(10.5, 5.5, 50.5, 55.5), mode,
                    30, 10, 1, 30, 45, 3);
        }
        // Source 1.5..3.5 takes 20.5 destination pixels a source pixel: the half red pixel ends at x = 10.25.
        assertRender(dataset, new DoubleRect(1.5, 1.5, 3.5, 3.5), new DoubleRect(0, 0, 40, 40),
                RasterInterpolationMode.NEAREST, 9, 4, 0, 10, 4, 1, 4, 9, 0, 4, 10, 2, 30, 30, 3);
        dataset.dispose();
    }

    @Test
    void readsOtherNamesThroughImageIoAndRefusesWhatItCannotRead() throws Exception {
        assertEquals(4, open("quadrants.jai").getDimension().height);
        final File text = m_dir.resolve("text.jai").toFile();
        Files.writeString(text.toPath(), "not an image");
        assertThrows(IOException.class, () -> new JaiRasterHandler().create(null, null, text, null));
    }
}
