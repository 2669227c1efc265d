/*
 * Provides shared renderers, one per file-and-layer pair while a caller keeps it reachable, backed
 * by a single cache whose closer is the native renderer's close method.
 */
package com.zalberio.midev.raster.mrr;

import com.zalberio.midev.raster.mrr.renderer.layer.IMRRLayer;

import java.io.Closeable;
import java.io.File;

public final class MRRImageRendererCache {
    private static final MRRCache MRR_IMAGE_RENDERER_CACHE = new MRRCache() {
        @Override
        Closeable openHandle(MRRFileWithLayer mrrFileWithLayer) {
            return new MRRImageRenderer(mrrFileWithLayer.getMrrFile(),
                                        mrrFileWithLayer.getMRRLayer());
        }

        @Override
        Closeable nativeHandle(final Closeable handle) {
            // Capturing only the inner renderer keeps the closer from holding the cached wrapper.
            return ((MRRImageRenderer) handle).m_mrrRenderer::close;
        }
    };

    private MRRImageRendererCache() {
        // Utility class
    }

    public static MRRImageRenderer getRenderer(final File mrrFile, final IMRRLayer mrrLayer) {
        return (MRRImageRenderer) MRR_IMAGE_RENDERER_CACHE.get(new MRRFileWithLayer(mrrFile,
                                                                                    mrrLayer));
    }

    /**
     * Uses a null layer, which is its own key, so this never returns a renderer that was opened
     * with a specific layer.
     */
    public static MRRImageRenderer getRenderer(final File mrrFile) {
        return (MRRImageRenderer) MRR_IMAGE_RENDERER_CACHE.get(new MRRFileWithLayer(mrrFile,
                                                                                    null));
    }

    /**
     * Closes every recorded native renderer, then empties the cache.
     */
    public static void closeNativeHandles() {
        MRR_IMAGE_RENDERER_CACHE.closeNativeHandles();
    }
}
