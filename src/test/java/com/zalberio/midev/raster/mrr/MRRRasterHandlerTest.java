/*
 * Checks the MRR raster handler and the reader and renderer caches behind it. Rasters are written
 * as whitespace-separated text: width and height, world extent, cell type and band count, then
 * each band's rows, with * marking an empty cell. The tests read cells, band ranges, transforms
 * and envelopes, check rendering and inflections, and show how each cell type widens. They also
 * show that equal requests share cached objects until a JMX call closes them.
 */
package com.zalberio.midev.raster.mrr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.style.ColorBreak;
import com.zalberio.midev.style.Component;
import com.zalberio.midev.style.ComponentType;
import com.zalberio.midev.style.DataTransformType;
import com.zalberio.midev.style.GridStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.InflectionValue;
import com.zalberio.midev.style.RenderStyle.RenderStyleType;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MRRRasterHandlerTest {

    @TempDir
    Path m_dir;

    private File write(String name, String text) throws Exception {
        final File file = m_dir.resolve(name).toFile();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** 3 x 2 cells of 10 world units over x 100..130, y 200..220; band 0 has a null cell. */
    private static final String TWO_BANDS = "3 2\n100 200 130 220\nINTEGER\n2\n0 5 10\n* 10 0\n1 2 3\n4 5 6\n";

    /**
     * Linear breaks at 0 blue, 5 green and 10 red on the given band; each call builds a new but
     * equal style.
     */
    private static GridStyle lut(int band) {
        return MRRUtilsTest.style(RenderStyleType.LUTCOLOR, null, null, null, new Component(ComponentType.COLOR,
                0, band, "t", null, MRRUtilsTest.breaks(
                        DataTransformType.LINEAR, new ColorBreak(0, Color.BLUE), new ColorBreak(5, Color.GREEN),
                        new ColorBreak(10, Color.RED))));
    }

    @Test
    void opensARasterAndReadsTransformsAndRendersIt() throws Exception {
        final IMRRGridRasterDataset dataset = new MRRRasterHandler().create(new CoordSys("EPSG:4326"), null,
                write("two.mrr", TWO_BANDS), null);
        assertEquals(3, dataset.getDimension().width);
        assertEquals(2, dataset.getDimension().height);
        assertTrue(dataset.isNumeric());
        assertEquals("two.mrr", dataset.getFileName());
        assertEquals("3 x 2, 2 bands, INTEGER", dataset.getMRRRasterInfo().toString());
        // Band 0's rows are 0 5 10 and * 10 0, and band 1's are 1 2 3 and 4 5 6, so cell (1,0) of
        // band 0 is 5 and (0,1) is the empty one.
        assertEquals(5, dataset.getCellValue(1, 0).getValue());
        assertNull(dataset.getCellValue(0, 1).getValue());
        // The four-argument form with last argument 1 reads band 1, whose cell (2,1) is 6; band 0
        // holds 0 there.
        assertEquals(6, dataset.getCellValue(2, 1, 0, 1).getValue());
        assertEquals(0, dataset.getMinCellValue().getValue());
        assertEquals(10, dataset.getMaxCellValue().getValue());
        // Band 1 ranges 1..6, while band 0's 0..10 ignores its empty cell.
        assertEquals(1, dataset.getMinCellValue(0, 1).getValue());
        assertEquals(6, dataset.getMaxCellValue(0, 1).getValue());

        final DirectPosition grid = new DirectPosition();
        // x counts from the west edge and y from the north: (115 - 100) / 10 = 1.5 and (220 - 215)
        // / 10 = 0.5.
        dataset.transform(new DirectPosition(115, 215), grid);
        assertEquals(new DirectPosition(1.5, 0.5), grid);
        dataset.transform(new DirectPosition(130, 200), grid, 0);
        assertEquals(new DirectPosition(3, 2), grid);
        // Envelope edges count as inside; 135 is east of 130 and 199 is south of 200.
        assertTrue(dataset.isPointWithinGridEnvelope(115, 210));
        assertTrue(dataset.isPointWithinGridEnvelope(130, 220, 0));
        assertFalse(dataset.isPointWithinGridEnvelope(135, 210));
        assertFalse(dataset.isPointWithinGridEnvelope(115, 199, 0));

        // Each break's colour fills the interval that ends at it: 0..5 green, 5..10 red; drawn at (10,10).
        final BufferedImage canvas = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = canvas.createGraphics();
        // Three by two cells into 10..40 by 10..30 is ten canvas pixels per cell starting at 10,
        // so (5,5) lies outside the destination and (15,25) is the empty cell.
        dataset.render(g, new DoubleRect(0, 0, 3, 2), new DoubleRect(10, 10, 40, 30), lut(0), null);
        assertEquals(0, canvas.getRGB(5, 5));
        assertEquals(Color.GREEN.getRGB(), canvas.getRGB(15, 15));
        assertEquals(Color.GREEN.getRGB(), canvas.getRGB(25, 15));
        assertEquals(Color.RED.getRGB(), canvas.getRGB(35, 15));
        assertEquals(0, canvas.getRGB(15, 25));
        // Only breaks that close an interval appear, so 0 blue is not listed.
        assertEquals(List.of(new Inflection(new InflectionValue(5), Color.GREEN),
                new Inflection(new InflectionValue(10), Color.RED)), dataset.getInflections(lut(0)));
        // With no style, band 0's range 0..10 runs from black to white.
        assertEquals(List.of(new Inflection(new InflectionValue(0), Color.BLACK),
                new Inflection(new InflectionValue(10), Color.WHITE)), dataset.getInflections(null));

        // A STRING band's classes, sorted, step from black to white.
        final IMRRGridRasterDataset strings = new MRRRasterHandler().create(null, null,
                write("classes.mrr", "3 1 0 0 30 10 STRING 1 sand rock *"), null);
        assertEquals(List.of(new Inflection(new InflectionValue("rock"), Color.BLACK),
                new Inflection(new InflectionValue("sand"), Color.WHITE)), strings.getInflections(null));
        // Drawn with no style on the same Graphics2D, over the earlier render; cell 0 holds sand,
        // the later of the two sorted classes, so (5,5) turns white.
        strings.render(g, new DoubleRect(0, 0, 3, 1), new DoubleRect(0, 0, 30, 10), null, null);
        g.dispose();
        assertEquals(Color.WHITE.getRGB(), canvas.getRGB(5, 5));
        assertEquals(List.of(), new MRRRasterHandler().create(null, null, write("void.mrr", "2 1 0 0 20 10 INTEGER 1 * *"),
                null).getInflections(null));
    }

    @Test
    void readerWidensShortToIntAndLongAndFloatToDoubleAndKeepsNullsTyped() throws Exception {
        // Each row gives the stored type, the expected GridData type name and the expected text of
        // the value 7.
        final String[][] cases = {{"BYTE", "BYTE", "7"}, {"SHORT", "INT", "7"}, {"INTEGER", "INT", "7"},
            {"LONG", "DOUBLE", "7.0"}, {"FLOAT", "DOUBLE", "7.0"}, {"DOUBLE", "DOUBLE", "7.0"}, {"STRING", "STRING", "7"}};
        for (String[] c : cases) {
            // One band of two cells, 7 and empty; the empty cell must still report the widened
            // type.
            final MRRImageReader reader = new MRRImageReader(write(c[0] + ".mrr", "2 1 0 0 2 1 " + c[0] + " 1 7 *"));
            final GridData value = reader.getCellValue(0, 0);
            assertEquals(c[1], value.getType().name(), c[0]);
            assertEquals(c[2], value.getValue().toString(), c[0]);
            assertEquals(c[1], reader.getCellValue(1, 0).getType().name(), c[0]);
            assertNull(reader.getCellValue(1, 0).getValue(), c[0]);
        }
    }

    @Test
    void cachesShareHandlesUntilClosedOverJmx() throws Exception {
        final File file = write("two.mrr", TWO_BANDS);
        // The handler is built before the JMX call below, which looks up CACHE_PROXY_NAME on the
        // platform MBean server.
        new MRRRasterHandler();
        final MRRImageReader reader = MRRImageReaderCache.getReader(file);
        assertSame(reader, MRRImageReaderCache.getReader(file));
        // Each lookup converts a freshly built style, yet gets the same renderer; lut(1) names
        // another band and gets a different one.
        final MRRImageRenderer renderer = MRRImageRendererCache.getRenderer(file, MRRUtils.convertToMRRLayer(lut(0)));
        assertSame(renderer, MRRImageRendererCache.getRenderer(file, MRRUtils.convertToMRRLayer(lut(0))));
        assertNotSame(renderer, MRRImageRendererCache.getRenderer(file, MRRUtils.convertToMRRLayer(lut(1))));

        ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(MRRRasterHandler.CACHE_PROXY_NAME),
                "closeNativeHandles", null, null);
        // After closeNativeHandles an old reader refuses calls, and both caches hand out new
        // objects for the same file and layer.
        assertThrows(IllegalStateException.class, reader::getDimension);
        final MRRImageReader fresh = MRRImageReaderCache.getReader(file);
        assertNotSame(reader, fresh);
        assertEquals(3, fresh.getDimension().width);
        assertNotSame(renderer, MRRImageRendererCache.getRenderer(file, MRRUtils.convertToMRRLayer(lut(0))));
        // A handle that no caller holds any more can be let go.
        final WeakReference<MRRImageReader> unheld = new WeakReference<>(MRRImageReaderCache.getReader(write("one.mrr", TWO_BANDS)));
        // System.gc is only a request, so it is repeated up to 50 times; the null check then shows
        // the cache kept no strong reference.
        for (int i = 0; i < 50 && unheld.get() != null; i++) {
            System.gc();
        }
        assertNull(unheld.get());
    }
}
