package com.zalberio.midev.grid.core;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Opens the grid files of one format.
 */
public interface IGridHandler {

    /**
     * The file extensions, lower case, that this handler opens.
     */
    List<String> getTypes();

    /**
     * Called for a file whose lower-case extension is in getTypes; Example passes a null encoding.
     */
    IGridFormatDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                              File file, Charset encoding) throws IOException;
}
