/*
 * Writes a minimal DTED tile with .dt1 extension into a temporary directory and opens it through
 * DtedRasterHandler. The tests check its dimension, cell values, the void post and its envelope.
 * They also check the map-to-raster transform, rendering of the whole grid and of an offset
 * region, and which registration the dataset keeps.
 */
package com.zalberio.midev.raster.dted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.style.GridStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DtedRasterHandlerTest {
    private static final CoordSys WGS84 = new CoordSys("EPSG:4326");

    /**
     * JUnit supplies a new directory for each test, so each test writes its own tile.
     */
    @TempDir
    Path m_dir;

    /**
     * Writes a tile of 3 longitude lines by 4 latitude points over 10..11 E, 50..51 N: the post at
     * line i, point j is 100 i + 10 j metres, but line 1, point 2, which is void.
     */
    private File writeTile() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 80-, 648- and 2700-byte header records. The first holds the line and point counts 0003
        // and 0004 at offset 47, and the second holds the tile's corners.
        final byte[] uhl = record(80, 0, "UHL1", 47, "00030004");
        final byte[] dsi = record(648, 0, "DSI", 204, "500000N0100000E510000N0100000E510000N0110000E500000N0110000E");
        out.write(uhl);
        out.write(dsi);
        out.write(record(2700, 0, "ACC"));
        for (int line = 0; line < 3; line++) {
            // Each data record is an 8-byte header, 2 bytes for each of the 4 points and a 4-byte
            // checksum: 20 bytes.
            final byte[] data = new byte[8 + 2 * 4 + 4];
            data[0] = (byte) 0xAA;
            // The low byte of the line number; the high byte stays 0.
            data[6] = (byte) line;
            for (int point = 0; point < 4; point++) {
                final int post = line == 1 && point == 2 ? 0xFFFF : 100 * line + 10 * point;
                data[8 + 2 * point] = (byte) (post >> 8);
                data[9 + 2 * point] = (byte) post;
            }
            int checksum = 0;
            for (int i = 0; i < data.length - 4; i++) {
                // The & 0xFF reads bytes as unsigned, so 0xAA adds 170 rather than −86.
                checksum += data[i] & 0xFF;
            }
            // The sum goes big-endian into the last two bytes; the two above stay zero.
            data[data.length - 1] = (byte) checksum;
            data[data.length - 2] = (byte) (checksum >> 8);
            out.write(data);
        }
        final File file = m_dir.resolve("tile.dt1").toFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** A record of blanks with the texts at their offsets. */
    private static byte[] record(int length, Object... offsetText) {
        // Arguments alternate between an offset and a text, and each text is copied in US-ASCII
        // over a blank-filled record.
        final byte[] record = new byte[length];
        Arrays.fill(record, (byte) ' ');
        for (int i = 0; i < offsetText.length; i += 2) {
            final byte[] text = ((String) offsetText[i + 1]).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(text, 0, record, (Integer) offsetText[i], text.length);
        }
        return record;
    }

    private static BufferedImage render(IGridFormatDataset dataset, DoubleRect source, DoubleRect dest) {
        final BufferedImage canvas = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = canvas.createGraphics();
        // Draws the source cells into the destination rectangle of a 40 x 40 transparent canvas,
        // with a default GridStyle and nearest sampling.
        dataset.render(g, source, dest, new GridStyle(), RasterInterpolationMode.NEAREST);
        g.dispose();
        return canvas;
    }

    @Test
    void opensATileAndReadsRegistersAndRendersIt() throws Exception {
        final IGridFormatDataset dataset = new DtedRasterHandler().create(WGS84, null, writeTile(), null);
        // Width is the 3 longitude lines and height the 4 latitude points.
        assertEquals(3, dataset.getDimension().width);
        assertEquals(4, dataset.getDimension().height);
        assertTrue(dataset.isNumeric());
        assertEquals("tile.dt1", dataset.getFileName());
        // Row 0 is the northern point; fewer longitude lines than latitude points.
        assertEquals(30, dataset.getCellValue(0, 0).getValue());
        assertEquals(200, dataset.getCellValue(2, 3).getValue());
        assertEquals(130, dataset.getCellValue(1, 0).getValue());
        final GridData voidPost = dataset.getCellValue(1, 1);
        assertEquals(GridData.GridDataType.INT, voidPost.getType());
        assertNull(voidPost.getValue());

        assertTrue(dataset.isPointWithinGridEnvelope(10.5, 50.5));
        assertTrue(dataset.isPointWithinGridEnvelope(11, 51));
        assertFalse(dataset.isPointWithinGridEnvelope(11.5, 50.5));
        final DirectPosition raster = new DirectPosition();
        // The south-west corner maps to raster (0, 4), the bottom edge of the 4 rows, so raster y
        // grows southward.
        dataset.transform(new DirectPosition(10, 50), raster);
        assertEquals(0, raster.getX(), 1e-9);
        assertEquals(4, raster.getY(), 1e-9);

        // Grey from the lowest post (south-west, black) to the highest (north-east, white).
        final BufferedImage canvas = render(dataset, new DoubleRect(0, 0, 3, 4), new DoubleRect(0, 0, 30, 40));
        assertEquals(0xFFFFFFFF, canvas.getRGB(25, 5));
        assertEquals(0xFF000000, canvas.getRGB(5, 35));
        assertEquals(0, canvas.getRGB(15, 15));
        dataset.dispose();
    }

    @Test
    void rendersARegionAwayFromTheOrigin() throws Exception {
        final IGridFormatDataset dataset = new DtedRasterHandler().create(WGS84, null, writeTile(), null);
        // Columns 1..2, rows 1..2: void, 220 / 110, 210; the grey ramp runs from 110 to 220.
        final BufferedImage canvas = render(dataset, new DoubleRect(1, 1, 3, 3), new DoubleRect(0, 0, 20, 20));
        assertEquals(0, canvas.getRGB(5, 5));
        assertEquals(0xFFFFFFFF, canvas.getRGB(15, 5));
        assertEquals(0xFF000000, canvas.getRGB(5, 15));
        assertEquals(0xFFE7E7E7, canvas.getRGB(15, 15));
        dataset.dispose();
    }

    @Test
    void keepsTheCallersRegistrationButNotAnIdentityOne() throws Exception {
        final List<DirectPosition> map = List.of(new DirectPosition(0, 0), new DirectPosition(1, 0),
                new DirectPosition(0, 1));
        final List<DirectPosition> doubled = List.of(new DirectPosition(0, 0), new DirectPosition(2, 0),
                new DirectPosition(0, 2));
        final DirectPosition raster = new DirectPosition();
        // Map points doubled into raster, so (1, 1) lands at (2, 2): the caller's registration is
        // used.
        new DtedRasterHandler().create(WGS84, new RasterRegistrationInfo(map, doubled), writeTile(), null)
                .transform(new DirectPosition(1, 1), raster);
        assertEquals(new DirectPosition(2, 2), raster);
        // An identity registration is not kept; the tile's own corners apply, so the north-east
        // corner (11, 51) maps to (3, 0).
        new DtedRasterHandler().create(WGS84, new RasterRegistrationInfo(map, map), writeTile(), null)
                .transform(new DirectPosition(11, 51), raster);
        assertEquals(3, raster.getX(), 1e-9);
        assertEquals(0, raster.getY(), 1e-9);
    }
}
