package com.zalberio.midev.raster.mrr.jmx;

/**
 * The MBean interface through which an operator closes the MRR native handles.
 */
public interface IMRRCacheProxy {

    /**
     * Closes every open MRR reader and renderer; the next use opens fresh ones.
     */
    void closeNativeHandles();
}
