/*
 * Checks the text grid handler for numeric and classified grids. open writes the text in one
 * charset and passes another to create, with a registration whose map and raster points coincide,
 * so map coordinates equal cell coordinates. render draws ten canvas pixels per cell with
 * hillshade off. Numeric grids show ramped colours, empty cells and windows past the edges, and
 * classified grids show class names decoded in the given charset and drawn in their own colours.
 */
package com.zalberio.midev.raster.nwgrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.style.GridStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.InflectionValue;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NWGridRasterHandlerTest {
    /**
     * Used as both the map and the raster points, so the registration is the identity.
     */
    private static final List<DirectPosition> UNIT = List.of(new DirectPosition(0, 0), new DirectPosition(1, 0),
            new DirectPosition(0, 1));

    @TempDir
    Path m_dir;

    private IGridFormatDataset open(String name, String text, Charset written, Charset read) throws Exception {
        final File file = m_dir.resolve(name).toFile();
        // The text is encoded with written while create receives read, so a mismatch shows up in
        // the decoded class names.
        Files.write(file.toPath(), text.getBytes(written));
        return new NWGridRasterHandler().create(new CoordSys("EPSG:4326"), new RasterRegistrationInfo(UNIT, UNIT),
                file, read);
    }

    private static BufferedImage render(IGridFormatDataset dataset, DoubleRect source) {
        final GridStyle style = new GridStyle();
        style.setShowHillshade(false);
        final BufferedImage canvas = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = canvas.createGraphics();
        dataset.render(g, source, new DoubleRect(0, 0, 10 * source.width(), 10 * source.height()), style,
                RasterInterpolationMode.NEAREST);
        g.dispose();
        return canvas;
    }

    @Test
    void opensANumericGridAndReadsAndRendersIt() throws Exception {
        // The header lines give the kind, then width and height, the number of value-colour pairs
        // and the pairs, followed by the rows with * for an empty cell.
        final IGridFormatDataset dataset = open("ramp.grd",
                "numeric\n3 2\n2\n0 #0000FF\n10 #FF0000\n0 5 10\n* 10 0\n", StandardCharsets.US_ASCII, null);
        assertEquals(3, dataset.getDimension().width);
        assertEquals(2, dataset.getDimension().height);
        assertTrue(dataset.isNumeric());
        assertEquals(List.of(new Inflection(new InflectionValue(0), Color.BLUE),
                new Inflection(new InflectionValue(10), Color.RED)), dataset.getInflections(null));
        // Cells come back as doubles, here 5.0, even for a whole number in the text.
        assertEquals(5.0, dataset.getCellValue(1, 0).getValue());
        final GridData empty = dataset.getCellValue(0, 1);
        assertEquals(GridData.GridDataType.DOUBLE, empty.getType());
        assertNull(empty.getValue());
        // The grid spans 0..3 by 0..2 in map units, so x 3.5 is outside.
        assertTrue(dataset.isPointWithinGridEnvelope(1.5, 1));
        assertFalse(dataset.isPointWithinGridEnvelope(3.5, 1));

        final BufferedImage canvas = render(dataset, new DoubleRect(0, 0, 3, 2));
        assertEquals(Color.BLUE.getRGB(), canvas.getRGB(5, 5));
        // Cell (1,0) holds 5, halfway between blue at 0 and red at 10.
        assertEquals(new Color(128, 0, 128).getRGB(), canvas.getRGB(15, 5));
        assertEquals(Color.RED.getRGB(), canvas.getRGB(15, 15));
        assertEquals(0, canvas.getRGB(5, 15));
        // A window past the grid's right and bottom edges.
        final BufferedImage window = render(dataset, new DoubleRect(2, 1, 4, 3));
        // Source 2..4 by 1..3 is 20 x 20 on the canvas, and (5,5) is cell (2,1), which holds 0;
        // column 3 and row 2 lie past the grid.
        assertEquals(Color.BLUE.getRGB(), window.getRGB(5, 5));
        assertEquals(0, window.getRGB(15, 5));
        assertEquals(0, window.getRGB(5, 15));
    }

    @Test
    void readsClassNamesInTheirCharsetAndColoursTheClasses() throws Exception {
        // Cells index the classes in order, 0 the first and 1 the second, and a class name may
        // hold a space before its colour.
        final String text = "classified\n2 1\n2\nForêt #00FF00\nLac Léman #0000FF\n0 1\n";
        final IGridFormatDataset dataset = open("land.grc", text, StandardCharsets.UTF_16, StandardCharsets.UTF_16);
        assertFalse(dataset.isNumeric());
        assertEquals("Forêt", dataset.getCellValue(0, 0).getValue());
        assertEquals("Lac Léman", dataset.getCellValue(1, 0).getValue());
        assertEquals(GridData.GridDataType.STRING, dataset.getCellValue(1, 0).getType());
        // Bytes written as ISO-8859-1 but read as UTF-8 do not decode back to the same name.
        assertNotEquals("Forêt", open("latin.grc", text, StandardCharsets.ISO_8859_1, StandardCharsets.UTF_8)
                .getCellValue(0, 0).getValue());

        final BufferedImage canvas = render(dataset, new DoubleRect(0, 0, 2, 1));
        assertEquals(Color.GREEN.getRGB(), canvas.getRGB(5, 5));
        assertEquals(Color.BLUE.getRGB(), canvas.getRGB(15, 5));
    }
}
