/*
 * Checks the zipped grid handler end to end. open writes a one-entry zip holding a binary 4 x 3
 * float grid with a blue-to-red colour ramp, and opens it with a registration where map
 * coordinates are ten times raster ones. The tests read cells, inflections and the envelope, and
 * map a point into raster space. They render through a helper that draws ten canvas pixels per
 * cell, covering the hillshade default, windows past the grid's edges and refusal of a non-zip
 * file.
 */
package com.zalberio.midev.raster.migrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterRuntimeException;
import com.zalberio.midev.style.GridStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.InflectionValue;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MIGridRasterHandlerTest {
    /**
     * Row-major, four to a row; the NaN is cell (3,0) and reads back as an empty value.
     */
    private static final float[] CELLS = {0, 50, 100, Float.NaN, 0, 50, 100, 100, 0, 50, 100, 100};

    @TempDir
    Path m_dir;

    /** A 4 x 3 grid ramping from blue at 0 to red at 100, its top-right cell empty; map = 10 x raster. */
    private IGridFormatDataset open() throws Exception {
        final File file = m_dir.resolve("ramp.mig").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("grid"));
            final DataOutputStream out = new DataOutputStream(zip);
            // The layout, as the asserts below read it, is width, height and the number of
            // value-colour pairs, then each pair as a double and an ARGB int, then every cell as a
            // float.
            out.writeInt(4);
            out.writeInt(3);
            out.writeInt(2);
            out.writeDouble(0);
            out.writeInt(Color.BLUE.getRGB());
            out.writeDouble(100);
            out.writeInt(Color.RED.getRGB());
            for (float cell : CELLS) {
                out.writeFloat(cell);
            }
            out.flush();
        }
        // Control points pair up in order, so raster (1,0) lies at map (10,0) and raster (0,1) at
        // map (0,10).
        final List<DirectPosition> map = List.of(new DirectPosition(0, 0), new DirectPosition(10, 0),
                new DirectPosition(0, 10));
        final List<DirectPosition> raster = List.of(new DirectPosition(0, 0), new DirectPosition(1, 0),
                new DirectPosition(0, 1));
        return new MIGridRasterHandler().create(new CoordSys("EPSG:4326"),
                new RasterRegistrationInfo(map, raster), file, null);
    }

    private static BufferedImage render(IGridFormatDataset dataset, DoubleRect source, Boolean hillshade) {
        final GridStyle style = new GridStyle();
        // A null is passed through untouched, and the hillshade test shows the dataset then treats
        // it as on.
        style.setShowHillshade(hillshade);
        final BufferedImage canvas = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = canvas.createGraphics();
        dataset.render(g, source, new DoubleRect(0, 0, 10 * source.width(), 10 * source.height()), style,
                RasterInterpolationMode.NEAREST);
        g.dispose();
        return canvas;
    }

    @Test
    void opensAGridAndReadsAndRendersIt() throws Exception {
        final IGridFormatDataset dataset = open();
        assertEquals(4, dataset.getDimension().width);
        assertEquals(3, dataset.getDimension().height);
        assertTrue(dataset.isNumeric());
        assertEquals("ramp.mig", dataset.getFileName());
        assertEquals(List.of(new Inflection(new InflectionValue(0), Color.BLUE),
                new Inflection(new InflectionValue(100), Color.RED)), dataset.getInflections(null));
        assertEquals(50.0, dataset.getCellValue(1, 0).getValue());
        assertEquals(100.0, dataset.getCellValue(3, 2).getValue());
        final GridData empty = dataset.getCellValue(3, 0);
        assertEquals(GridData.GridDataType.DOUBLE, empty.getType());
        assertNull(empty.getValue());

        // The grid spans map 0..40 by 0..30, and the far corner (40,30) counts as inside.
        assertTrue(dataset.isPointWithinGridEnvelope(35, 25));
        assertTrue(dataset.isPointWithinGridEnvelope(40, 30));
        assertFalse(dataset.isPointWithinGridEnvelope(45, 5));
        final DirectPosition raster = new DirectPosition();
        // Map to raster divides by ten, so 25 and 15 give 2.5 and 1.5.
        dataset.transform(new DirectPosition(25, 15), raster);
        assertEquals(new DirectPosition(2.5, 1.5), raster);

        final BufferedImage canvas = render(dataset, new DoubleRect(0, 0, 4, 3), false);
        assertEquals(Color.BLUE.getRGB(), canvas.getRGB(5, 5));
        // Cell (1,0) holds 50, halfway between blue at 0 and red at 100, so the red and blue
        // channels both read 128.
        assertEquals(new Color(128, 0, 128).getRGB(), canvas.getRGB(15, 5));
        assertEquals(Color.RED.getRGB(), canvas.getRGB(25, 15));
        // Cell (3,0) is NaN and stays transparent.
        assertEquals(0, canvas.getRGB(35, 5));
    }

    @Test
    void hillshadeIsOnUnlessTheStyleTurnsItOff() throws Exception {
        final IGridFormatDataset dataset = open();
        final DoubleRect whole = new DoubleRect(0, 0, 4, 3);
        // Cell (1,1) holds 50. Shading changes its pixel when on, and null gives the same pixel as
        // true.
        assertNotEquals(render(dataset, whole, false).getRGB(15, 15), render(dataset, whole, null).getRGB(15, 15));
        assertEquals(render(dataset, whole, true).getRGB(15, 15), render(dataset, whole, null).getRGB(15, 15));
    }

    @Test
    void rendersAWindowReachingPastTheGridsEdges() throws Exception {
        // Source 2..6 by 1..4 gives a 40 x 30 destination. Points (5,5) and (15,15) are cells
        // (2,1) and (3,2), both 100, while (25,5) falls in column 4 and (5,25) in row 3, both past
        // the grid.
        final BufferedImage canvas = render(open(), new DoubleRect(2, 1, 6, 4), false);
        assertEquals(Color.RED.getRGB(), canvas.getRGB(5, 5));
        assertEquals(Color.RED.getRGB(), canvas.getRGB(15, 15));
        assertEquals(0, canvas.getRGB(25, 5));
        assertEquals(0, canvas.getRGB(5, 25));
    }

    @Test
    void refusesAFileItCannotRead() throws Exception {
        final File file = m_dir.resolve("broken.mig").toFile();
        Files.writeString(file.toPath(), "not a zip");
        // Unlike the image handler, a read failure here surfaces as RasterRuntimeException.
        assertThrows(RasterRuntimeException.class,
                () -> new MIGridRasterHandler().create(new CoordSys("EPSG:4326"), null, file, null));
    }
}
