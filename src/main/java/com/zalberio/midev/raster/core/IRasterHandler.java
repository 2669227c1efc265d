package com.zalberio.midev.raster.core;

import com.zalberio.midev.coordsys.CoordSys;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Opens the raster files of one format.
 */
public interface IRasterHandler {

    /**
     * The file extensions, lower case, that this handler opens.
     */
    List<String> getTypes();

    /**
     * Called for a file whose lower-case extension is in getTypes; Example passes a null encoding.
     */
    IRasterFormatDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                                File file, Charset encoding) throws IOException;
}
