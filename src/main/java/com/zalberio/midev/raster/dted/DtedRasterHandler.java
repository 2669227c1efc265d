package com.zalberio.midev.raster.dted;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.grid.core.IGridHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * {@link IGridHandler} for DTED elevation tiles; without registration info, or with an identity
 * one, a tile is registered by its own corners.
 */
public final class DtedRasterHandler implements IGridHandler {

    @Override
    public List<String> getTypes() {
        // DTED levels 0, 1 and 2.
        return Arrays.asList("dt0", "dt1", "dt2");
    }

    @Override
    public IGridFormatDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                                     File file, Charset encoding) throws IOException {
        // DTED headers are read as ASCII, so encoding is not passed on.
        return new DtedRasterDataset(coordSys, rasterRegistrationInfo, file);
    }
}
