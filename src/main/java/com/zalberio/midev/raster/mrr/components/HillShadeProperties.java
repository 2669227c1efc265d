package com.zalberio.midev.raster.mrr.components;

import java.util.List;

/**
 * The renderer's default hill-shade properties; no others are set.
 */
public final class HillShadeProperties extends MRRValue {

    @Override
    protected List<Object> values() {
        // No values: any two instances are equal.
        return List.of();
    }
}
