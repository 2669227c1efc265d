package com.zalberio.midev.grid.core;

/**
 * The typed value of a grid cell; a cell without a value keeps its type.
 */
public final class GridData {

    /**
     * The types a cell value can have.
     */
    public enum GridDataType {
        BYTE,
        INT,
        DOUBLE,
        STRING
    }

    private final GridDataType m_type;
    private final Object m_value;

    /**
     * A cell of the given type with no value.
     */
    public GridData(GridDataType type) {
        // A cell without a value still reports its type.
        this(type, null);
    }

    public GridData(byte value) {
        this(GridDataType.BYTE, value);
    }

    public GridData(int value) {
        this(GridDataType.INT, value);
    }

    public GridData(double value) {
        this(GridDataType.DOUBLE, value);
    }

    /**
     * A null string gives the same cell as GridData(STRING): a cell with no value.
     */
    public GridData(String value) {
        this(GridDataType.STRING, value);
    }

    /**
     * Each public constructor fixes a type matching the boxed value: Byte, Integer, Double or
     * String.
     */
    private GridData(GridDataType type, Object value) {
        m_type = type;
        m_value = value;
    }

    public GridDataType getType() {
        return m_type;
    }

    /**
     * The value, or null when the cell has none.
     */
    public Object getValue() {
        return m_value;
    }
}
