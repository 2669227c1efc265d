package com.zalberio.midev.raster.nwgrid;

import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.GridImageProducer;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.InflectionValue;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads an NWGrid file and produces its image. The file is text in the given charset (null: the
 * platform's): a first line "numeric" or "classified"; a line with the width and the height; a
 * line with the number of inflections; one line an inflection, its value (a number, or for a
 * classified grid a class name) then its colour as #RRGGBB, values ascending; then the cells row
 * by row from the top, separated by white space, "*" for no value. A classified grid's cells are
 * the numbers, from 0, of their class among the inflections.
 */
final class NWGridImageProducer extends GridImageProducer {
    /**
     * True for "numeric" and false for "classified". read sets it before setWindow's arguments use
     * it.
     */
    private boolean m_numeric;

    /**
     * The whole grid.
     */
    NWGridImageProducer(File file, Charset encoding) throws IOException {
        // read must run first, because setWindow's arguments depend on m_numeric.
        read(file, encoding);
        setWindow(0, 0, getImageWidth(), getImageHeight(), !m_numeric, m_numeric);
    }

    /**
     * The window of w x h cells at (x, y), which may reach past the grid's edges; a numeric grid
     * is hill-shaded unless the style turns it off.
     */
    NWGridImageProducer(int x, int y, int w, int h, File file, IGridStyle style, Charset encoding) throws IOException {
        read(file, encoding);
        // Only numeric grids are hill-shaded. A null style or a null isShowHillshade leaves
        // shading on, and only an explicit FALSE turns it off.
        setWindow(x, y, w, h, !m_numeric,
                m_numeric && (style == null || !Boolean.FALSE.equals(style.isShowHillshade())));
    }

    private void read(File file, Charset encoding) throws IOException {
        final String[] lines = new String(Files.readAllBytes(file.toPath()),
                encoding == null ? Charset.defaultCharset() : encoding).split("\\R");
        // An empty file splits into one empty line, which fails this check with the IOException.
        final String kind = lines[0].trim();
        if (!kind.equals("numeric") && !kind.equals("classified")) {
            throw new IOException("Not an NWGrid file: " + file.getPath());
        }
        m_numeric = kind.equals("numeric");
        final String[] size = lines[1].trim().split("\\s+");
        final int count = Integer.parseInt(lines[2].trim());
        final List<Inflection> inflections = new ArrayList<>();
        for (String line : Arrays.copyOfRange(lines, 3, 3 + count)) {
            // The value is everything before the last white-space-separated word, so a class name
            // may hold spaces. "Dry forest #228B22" gives "Dry forest".
            final String value = line.trim().replaceFirst("\\s+\\S+$", "");
            final Color color = Color.decode(line.trim().substring(value.length()).trim());
            inflections.add(new Inflection(m_numeric ? new InflectionValue(Double.parseDouble(value))
                    : new InflectionValue(value), color));
        }
        // The cell lines are joined, so rows may wrap across lines freely. Only the first width x
        // height tokens are read and any further ones are ignored.
        final String[] tokens = String.join(" ", Arrays.copyOfRange(lines, 3 + count, lines.length)).trim().split("\\s+");
        final int width = Integer.parseInt(size[0]);
        final int height = Integer.parseInt(size[1]);
        final double[] cells = new double[width * height];
        for (int i = 0; i < cells.length; i++) {
            // "*" becomes NaN, which getCellValue turns into an empty value.
            cells[i] = tokens[i].equals("*") ? Double.NaN : Double.parseDouble(tokens[i]);
        }
        setGrid(width, height, cells, inflections);
    }

    boolean isNumeric() {
        return m_numeric;
    }

    /**
     * A DOUBLE value for a numeric grid, the class name as a STRING for a classified one; empty
     * where the cell has none.
     */
    GridData getCellValue(int x, int y) {
        final double value = getCell(x, y);
        if (m_numeric) {
            return Double.isNaN(value) ? new GridData(GridData.GridDataType.DOUBLE) : new GridData(value);
        }
        // A classified cell holds an index into the inflections. A cell of 2 gives the third
        // inflection's name.
        return Double.isNaN(value) ? new GridData(GridData.GridDataType.STRING)
                : new GridData(getInflections().get((int) value).getValue().toString());
    }
}
