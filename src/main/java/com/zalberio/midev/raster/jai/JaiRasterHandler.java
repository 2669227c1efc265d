/*
 * Creates JaiRasterDataset instances for the extensions it lists. create picks a decoder from the
 * lowercased text after the last dot in the path: six common image extensions go through JAI's
 * ImageRead operation, any other, including "jai", through ImageUtilities.read.
 */
package com.zalberio.midev.raster.jai;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import javax.media.jai.JAI;

/**
 * {@link IRasterHandler} implementation on top of JAI library.
 */
public final class JaiRasterHandler implements IRasterHandler {

    @Override
    public List<String> getTypes() {
        return Arrays.asList("gif", "jpg", "jpeg", "png", "tif", "tiff", "jai");
    }

    @Override
    public JaiRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                               File file, Charset encoding) throws IOException {
        final String fileName = file.getPath();
        // With no dot, lastIndexOf returns -1 and the whole path becomes the extension; a path
        // like "a.b/data" yields "b/data", which goes to ImageUtilities.read.
        final String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();

        final RenderedImage image;
        if ("gif".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension) ||
                "png".equals(extension) || "tif".equals(extension) || "tiff".equals(extension)) {
            image = JAI.create("ImageRead", fileName);
        } else {
            image = ImageUtilities.read(file);
        }
        return new JaiRasterDataset(coordSys, rasterRegistrationInfo, image, file.getName());

    }
}
