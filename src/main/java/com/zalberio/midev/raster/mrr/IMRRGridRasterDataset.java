package com.zalberio.midev.raster.mrr;

import com.zalberio.midev.grid.core.IGridFormatDataset;

/**
 * An opened MRR raster.
 */
public interface IMRRGridRasterDataset extends IGridFormatDataset {

    /**
     * The raster's size, bands and cell type.
     */
    MRRRasterInfo getMRRRasterInfo();
}
