/*
 * Plugs MIGrid files into the grid handler lookup under the single extension "mig"; create passes
 * the coordinate system, registration and file to MIGridRasterDataset.
 */
package com.zalberio.midev.raster.migrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.grid.core.IGridHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * {@link IGridHandler} for MIGrid files; the file format is described on MIGridImageProducer.
 */
public final class MIGridRasterHandler implements IGridHandler {

    @Override
    public List<String> getTypes() {
        return Arrays.asList("mig");
    }

    @Override
    public IGridFormatDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                                     File file, Charset encoding) {
        // The encoding is not used, and unlike the DTED handler this create declares no
        // IOException.
        return new MIGridRasterDataset(coordSys, rasterRegistrationInfo, file);
    }
}
