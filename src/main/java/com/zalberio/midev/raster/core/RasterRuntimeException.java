package com.zalberio.midev.raster.core;

/**
 * A raster could not be read or rendered.
 */
public class RasterRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public RasterRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
