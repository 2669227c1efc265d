package com.zalberio.midev.raster.dted;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageReadParam;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads a DTED file as an image, north up: one column a longitude line, one row a latitude point.
 * A DTED file holds one image, index 0.
 */
final class DtedImageReader {
    private final ImageInputStream m_input;
    private final DtedFrame m_frame;

    /**
     * If the headers fail to parse, the stream is closed here; otherwise dispose must close it.
     */
    DtedImageReader(File file) throws IOException {
        m_input = new FileImageInputStream(file);
        try {
            m_frame = new DtedFrame(m_input);
        } catch (IOException | RuntimeException e) {
            m_input.close();
            throw e;
        }
    }

    DtedFrame getFrame() {
        return m_frame;
    }

    /**
     * imageIndex is ignored: the file holds one image.
     */
    int getWidth(int imageIndex) {
        return m_frame.getUHL().num_lon_lines;
    }

    int getHeight(int imageIndex) {
        return m_frame.getUHL().num_lat_points;
    }

    /**
     * The whole tile as an image in which only the param's source region is decoded: a grey ramp
     * from the region's lowest to its highest elevation; void posts and the rest transparent.
     */
    BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        final int width = getWidth(imageIndex);
        final int height = getHeight(imageIndex);
        Rectangle region = new Rectangle(0, 0, width, height);
        if (param != null && param.getSourceRegion() != null) {
            // Clipped to the tile; a region wholly outside leaves an empty rectangle.
            region = region.intersection(param.getSourceRegion());
        }
        // Full tile size; ARGB pixels start at 0, so anything not set stays transparent.
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        if (region.isEmpty()) {
            return image;
        }
        final int[][] columns = new int[region.width][];
        // If every post is void these stay unused, since no pixel is set.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int column = 0; column < region.width; column++) {
            // Rows run north to south, posts south to north: the region's bottom row is its first post.
            columns[column] = m_frame.elevations(region.x + column, height - region.y - region.height, region.height);
            for (int elevation : columns[column]) {
                if (elevation != DtedFrame.VOID) {
                    min = Math.min(min, elevation);
                    max = Math.max(max, elevation);
                }
            }
        }
        for (int column = 0; column < region.width; column++) {
            for (int row = 0; row < region.height; row++) {
                // Reverses the posts so row 0 is the region's northernmost post.
                final int elevation = columns[column][region.height - 1 - row];
                if (elevation != DtedFrame.VOID) {
                    // Example: min 100, max 300, elevation 200 gives 127. A flat region is mid
                    // grey, 128. The product stays within int.
                    final int grey = max > min ? (elevation - min) * 255 / (max - min) : 128;
                    image.setRGB(region.x + column, region.y + row, 0xFF000000 | grey * 0x010101);
                }
            }
        }
        return image;
    }

    /**
     * Closes the stream; an IOException is rethrown unchecked.
     */
    void dispose() {
        try {
            m_input.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
