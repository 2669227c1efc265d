/*
 * Holds one shared reader cache keyed with a null layer, so every request for a file returns the
 * same reader while it stays reachable. The closer for each entry is the inner reader's close
 * method.
 */
package com.zalberio.midev.raster.mrr;

import java.io.Closeable;
import java.io.File;

public final class MRRImageReaderCache {
    private static final MRRCache MRR_IMAGE_READER_CACHE = new MRRCache() {
        @Override
        Closeable openHandle(final MRRFileWithLayer mrrFileWithLayer) {
            return new MRRImageReader(mrrFileWithLayer.getMrrFile());
        }

        @Override
        Closeable nativeHandle(final Closeable handle) {
            // The method reference captures only the inner reader, so the cached wrapper can still
            // be collected.
            return ((MRRImageReader) handle).m_mrrReader::close;
        }
    };

    private MRRImageReaderCache() {
        // Utility class
    }

    public static MRRImageReader getReader(final File mrrFile){
        return (MRRImageReader) MRR_IMAGE_READER_CACHE.get(new MRRFileWithLayer(mrrFile,null));
    }

    public static void closeNativeHandles() {
        MRR_IMAGE_READER_CACHE.closeNativeHandles();
    }
}
