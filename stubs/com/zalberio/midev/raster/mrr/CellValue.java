/*
 * Stand-in for the native raster SDK's cell value, which cannot be had here.
 */
package com.zalberio.midev.raster.mrr;

/**
 * A cell's value with the raster's cell type; a null cell has none.
 */
public final class CellValue {

    /**
     * The cell types of a raster.
     */
    public enum CellValueType {
        BYTE,
        SHORT,
        INTEGER,
        LONG,
        FLOAT,
        DOUBLE,
        STRING
    }

    private final CellValueType m_type;
    private final Object m_value;

    CellValue(CellValueType type, Object value) {
        m_type = type;
        m_value = value;
    }

    /**
     * Reads a cell of the type from its text.
     */
    static Object parse(CellValueType type, String text) {
        switch (type) {
            case BYTE:
                return Byte.parseByte(text);
            case SHORT:
                return Short.parseShort(text);
            case INTEGER:
                return Integer.parseInt(text);
            case LONG:
                return Long.parseLong(text);
            case FLOAT:
                return Float.parseFloat(text);
            case DOUBLE:
                return Double.parseDouble(text);
            default:
                return text;
        }
    }

    public CellValueType getType() {
        return m_type;
    }

    public boolean isNull() {
        return m_value == null;
    }

    public byte getByte() {
        return ((Number) m_value).byteValue();
    }

    public short getShort() {
        return ((Number) m_value).shortValue();
    }

    public int getInt() {
        return ((Number) m_value).intValue();
    }

    public long getLong() {
        return ((Number) m_value).longValue();
    }

    public float getFloat() {
        return ((Number) m_value).floatValue();
    }

    public double getDouble() {
        return ((Number) m_value).doubleValue();
    }

    public String getString() {
        return (String) m_value;
    }
}
