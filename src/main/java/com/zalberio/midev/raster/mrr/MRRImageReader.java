/*
 * Wraps an MRRReader so its cell values, extents, dimension and world-to-grid conversion reach
 * callers in the application's own types. Each call forwards straight to the reader. Cell queries
 * pass through toGridData, which maps the reader's CellValue to a GridData of matching type, and
 * close releases the reader.
 */
package com.zalberio.midev.raster.mrr;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.grid.core.GridData;

import java.awt.Dimension;
import java.io.Closeable;
import java.io.File;

final class MRRImageReader implements Closeable {
    /**
     * Package-visible so the reader cache can build a closer from the reader alone, without
     * keeping this wrapper reachable.
     */
    final MRRReader m_mrrReader;

    MRRImageReader(final File mrrFile) {
        m_mrrReader = new MRRReader(mrrFile);
    }

    @Override
    public void close() {
        m_mrrReader.close();
    }

    public GridData getCellValue(int nCellX, int nCellY) {
        CellValue cellValue = m_mrrReader.getCellValue(nCellX, nCellY);
        return toGridData(cellValue);
    }

    public GridData getCellValue(int nCellX, int nCellY, int field, int band) {
        CellValue cellValue = m_mrrReader.getCellValue(nCellX, nCellY, field, band);
        return toGridData(cellValue);
    }

    public GridData getMinCellValue() {
        CellValue cellValue = m_mrrReader.getMinCellValue();
        return toGridData(cellValue);
    }

    public GridData getMinCellValue(int field, int band) {
        CellValue cellValue = m_mrrReader.getMinCellValue(field, band);
        return toGridData(cellValue);
    }

    public GridData getMaxCellValue() {
        CellValue cellValue = m_mrrReader.getMaxCellValue();
        return toGridData(cellValue);
    }

    public GridData getMaxCellValue(int field, int band) {
        CellValue cellValue = m_mrrReader.getMaxCellValue(field, band);
        return toGridData(cellValue);
    }

    public Dimension getDimension() {
        return m_mrrReader.getDimension();
    }

    public boolean isNumeric() {
        return m_mrrReader.isNumeric();
    }

    /**
     * Converts a world position to grid coordinates for the given field and wraps the result in a
     * new DirectPosition.
     */
    DirectPosition convertWorldToGrid(DirectPosition source, Integer field) {
        MRRPoint mrrPoint =
            m_mrrReader.convertWorldToGrid(source.getX(), source.getY(), field);
        return new DirectPosition(mrrPoint.getX(), mrrPoint.getY());
    }

    MRRRasterInfo getRasterInfo() {
        return m_mrrReader.getRasterInfo();
    }

    /**
     * A null cell value yields null, while a cell that reports isNull yields an empty GridData of
     * the target type. Null SHORT and INTEGER cells become INT, null LONG, FLOAT and DOUBLE cells
     * become DOUBLE, and BYTE and STRING keep their own type.
     */
    private GridData toGridData(final CellValue cellValue) {

        if (cellValue == null) {
            return null;
        }

        switch (cellValue.getType()) {
        case BYTE:
            if (cellValue.isNull()) {
                return new GridData(GridData.GridDataType.BYTE);
            }
            return new GridData(cellValue.getByte());
        case SHORT:
            if (cellValue.isNull()) {
                return new GridData(GridData.GridDataType.INT);
            }
            return new GridData(cellValue.getShort());
        case INTEGER:
            if (cellValue.isNull()) {
                return new GridData(GridData.GridDataType.INT);
            }
            return new GridData(cellValue.getInt());
        case LONG:
            if (cellValue.isNull()) {
                return new GridData(GridData.GridDataType.DOUBLE);
            }
            return new GridData(cellValue.getLong());
        case FLOAT:
            if (cellValue.isNull()) {
                return new GridData(GridData.GridDataType.DOUBLE);
            }
            return new GridData(cellValue.getFloat());
        case DOUBLE:
            if (cellValue.isNull()) {
                return new GridData(GridData.GridDataType.DOUBLE);
            }
            return new GridData(cellValue.getDouble());
        case STRING:
            if (cellValue.isNull()) {
                return new GridData(GridData.GridDataType.STRING);
            }
            return new GridData(cellValue.getString());
        // An unknown type is rejected with IllegalArgumentException instead of being mapped.
        default:
            throw new IllegalArgumentException("Invalid Cell Value type: " + cellValue.getType());
        }
    }

    public MRRPoint[] getExtents(Integer field) {
        return m_mrrReader.getExtents(field);
    }
}
