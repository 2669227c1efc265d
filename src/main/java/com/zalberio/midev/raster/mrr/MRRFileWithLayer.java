/*
 * Cache key that pairs a raster file with an optional layer. Equality and hashing cover both
 * fields, so one file with different layers gives separate cache entries, and a null layer is a
 * key of its own.
 */
package com.zalberio.midev.raster.mrr;

import com.zalberio.midev.raster.mrr.renderer.layer.IMRRLayer;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

final class MRRFileWithLayer implements Serializable {
    private final File m_mrrFile;
    private final IMRRLayer m_layer;

    MRRFileWithLayer(final File mrrFile, final IMRRLayer layer) {
        m_mrrFile = mrrFile;
        m_layer = layer;
    }

    File getMrrFile() {
        return m_mrrFile;
    }

    IMRRLayer getMRRLayer() {
        return m_layer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final MRRFileWithLayer that = (MRRFileWithLayer) o;
        // File equality compares path names, so two spellings of the same path are distinct keys.
        return Objects.equals(m_mrrFile, that.m_mrrFile) && Objects.equals(m_layer,
            that.m_layer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_mrrFile, m_layer);
    }
}
