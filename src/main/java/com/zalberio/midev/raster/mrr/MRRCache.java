/*
 * Keeps one open handle per file-and-layer key, loads it on demand, and closes its native
 * resources when the handle leaves the cache or the JVM shuts down. Subclasses supply openHandle
 * to create a handle and nativeHandle to get a closer that does not reference it. The loader
 * records that closer in a side map. The removal listener takes the closer back out and closes it,
 * while closeNativeHandles closes every recorded closer and then empties the cache. Values are
 * held weakly, so a handle stays cached only while some caller keeps it reachable.
 */
package com.zalberio.midev.raster.mrr;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.raster.core.RasterRuntimeException;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

abstract class MRRCache {
    private static final Logger LOG = LoggerFactory.getLogger(MRRCache.class);
    private final LoadingCache<MRRFileWithLayer, Closeable> m_loadingCache;
    /**
     * Holds what closes each handle's native part, which does not hold the handle, so the weak
     * cache value can be collected and the removal listener can still close it afterwards.
     */
    private final ConcurrentMap<MRRFileWithLayer, Closeable> m_nativeHandleMap;

    protected MRRCache() {
        // The hook is registered before the fields are assigned, which is why closeNativeHandles
        // accepts a null map.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (LOG.isDebugEnabled()) {
                LOG.debug("JVM Shutdown Hook: Thread initiated for closing native raster handles");
            }
            closeNativeHandles();
        }));
        m_loadingCache = createCache(getRemovalListener(), getCacheLoader());
        m_nativeHandleMap = new ConcurrentHashMap<>();
    }

    /**
     * Returns the cached handle for the key and loads it on first use, so equal keys share one
     * handle while it is reachable. A loader failure arrives as ExecutionException and is rethrown
     * as RasterRuntimeException naming the file.
     */
    public Closeable get(MRRFileWithLayer fileWithLayer) {
        try {
            return m_loadingCache.get(fileWithLayer);
        } catch (ExecutionException e) {
            throw new RasterRuntimeException("Error reading raster file: "
                + fileWithLayer.getMrrFile().getPath(), e);
        } catch (UnsatisfiedLinkError e) {
            throw new RasterRuntimeException(
                "Raster libraries missing or unsupported on the server's operating system.", e);
        }
    }

    abstract Closeable openHandle(MRRFileWithLayer mrrFileWithLayer);

    /** What closes the handle's native part without keeping the handle itself reachable. */
    abstract Closeable nativeHandle(Closeable handle);

    private LoadingCache<MRRFileWithLayer, Closeable> createCache(
        RemovalListener<MRRFileWithLayer, Closeable> removalListener,
        CacheLoader<MRRFileWithLayer, Closeable> cacheLoader) {
        // Weak values let an unreferenced handle be collected and evicted, and the concurrency
        // level matches the processor count.
        return CacheBuilder.newBuilder().weakValues()
            .concurrencyLevel(Runtime.getRuntime().availableProcessors())
            .removalListener(removalListener).build(cacheLoader);
    }

    private CacheLoader<MRRFileWithLayer, Closeable> getCacheLoader() {
        return new CacheLoader<MRRFileWithLayer, Closeable>() {
            @Override
            public Closeable load(final MRRFileWithLayer mrrFileWithLayer) {
                // If openHandle throws, nothing is recorded in the map and no value is cached.
                final Closeable instance = openHandle(mrrFileWithLayer);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Loaded + " + instance + "for MRR File : "
                        + mrrFileWithLayer.getMrrFile() + " and MRR Layer : "
                        + mrrFileWithLayer.getMRRLayer());
                }

                // Registered here so the shutdown path and the removal listener can close the
                // handle.
                m_nativeHandleMap.put(mrrFileWithLayer, nativeHandle(instance));
                return instance;
            }
        };
    }

    private RemovalListener<MRRFileWithLayer, Closeable> getRemovalListener() {
        return notification -> {
            MRRFileWithLayer mrrFileWithLayer = notification.getKey();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Evicted + " + notification.getValue() + "for MRR File : "
                    + mrrFileWithLayer.getMrrFile() + " and MRR Layer : "
                    + mrrFileWithLayer.getMRRLayer());
            }
            try {
                // The closer is looked up by key because a collected value can no longer be closed
                // directly. An IOException is logged and otherwise swallowed so eviction carries
                // on.
                m_nativeHandleMap.remove(mrrFileWithLayer).close();
            } catch (IOException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Failed to close MRR Native Handle");
                }
            }
        };
    }

    void closeNativeHandles() {
        if (m_nativeHandleMap == null) {
            return;
        }
        // This is a live view of the map; the closers are closed in place and not removed here.
        Collection<Closeable> nativeHandles = m_nativeHandleMap.values();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Closing all open native handles in cache." + nativeHandles);
        }
        for (Closeable nativeHandle : nativeHandles) {
            try {
                // Each close is tried on its own, so one failure does not stop the others.
                nativeHandle.close();
            } catch (Exception e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Failed to close MRRImageRenderer " + nativeHandle, e);
                }
            }
        }
        // Emptying the cache afterwards runs the removal listener for every entry still present.
        m_loadingCache.invalidateAll();
    }
}
