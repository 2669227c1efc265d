package com.zalberio.midev.raster.mrr.components;

import java.util.List;
import java.util.Objects;

/**
 * Base of the parts of an MRR layer, which are values: two are equal when they are of one class
 * and their values() are equal, so that equal layers can share one renderer.
 */
public abstract class MRRValue {

    /**
     * The values that make this part what it is.
     */
    protected abstract List<Object> values();

    @Override
    public boolean equals(Object o) {
        // Exact class match: a subclass never equals its parent, even with equal values.
        return o != null && o.getClass() == getClass() && values().equals(((MRRValue) o).values());
    }

    @Override
    public int hashCode() {
        // The class name keeps equal values of different classes apart.
        return Objects.hash(getClass().getName(), values());
    }
}
