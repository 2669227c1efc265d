package com.zalberio.midev.raster.mrr.components;

/**
 * The colours a colour component shows its band in: a named palette or a custom table.
 */
public interface ColorTable {
}
