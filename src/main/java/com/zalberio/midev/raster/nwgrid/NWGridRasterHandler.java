package com.zalberio.midev.raster.nwgrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.grid.core.IGridHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * {@link IGridHandler} for NWGrid files, numeric (grd) or classified (grc); the file format is
 * described on NWGridImageProducer. A null encoding means the platform's.
 */
public final class NWGridRasterHandler implements IGridHandler {

    @Override
    public List<String> getTypes() {
        // The list is fixed-size, so adding a type throws.
        return Arrays.asList("grd", "grc");
    }

    @Override
    public IGridFormatDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                                     File file, Charset encoding) {
        // Every call builds a new dataset. The coordinate system, registration and encoding are
        // passed on as given, nulls included.
        return new NWGridRasterDataset(coordSys, rasterRegistrationInfo, file, encoding);
    }
}
