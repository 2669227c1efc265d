package com.zalberio.midev.image;

import com.zalberio.midev.graphics.RasterInterpolationMode;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.media.jai.Interpolation;

/**
 * Helpers to read, load, convert and scale images.
 */
public final class ImageUtilities {

    private ImageUtilities() {
        // Utility class
    }

    /**
     * The source and parameters of JAI's "scale" operation: x and y scale, no translation, and the
     * interpolation of the mode (NEAREST, BILINEAR and BICUBIC are JAI's types 0, 1 and 2).
     */
    public static ParameterBlock createScaleParameterBlock(double scaleX, double scaleY,
                                                           RasterInterpolationMode mode, RenderedImage image) {
        final ParameterBlock parameterBlock = new ParameterBlock();
        parameterBlock.addSource(image);
        // JAI's scale takes floats, so the doubles are narrowed.
        parameterBlock.add((float) scaleX);
        parameterBlock.add((float) scaleY);
        // The x and y translations are zero.
        parameterBlock.add(0.0f);
        parameterBlock.add(0.0f);
        parameterBlock.add(Interpolation.getInstance(mode.ordinal()));
        return parameterBlock;
    }

    /**
     * Reads the file with ImageIO; an IOException when no reader knows it.
     */
    public static BufferedImage read(File file) throws IOException {
        final BufferedImage image = ImageIO.read(file);
        // ImageIO.read returns null when no reader fits, which is turned into an exception so
        // callers never get null.
        if (image == null) {
            throw new IOException("No image reader for " + file.getPath());
        }
        return image;
    }

    /**
     * Returns the image once it has fully loaded, or failed to.
     */
    public static Image waitForImage(Image image) {
        final CountDownLatch loaded = new CountDownLatch(1);
        // Loading ends when the whole image is loaded, an animation frame is complete, or loading
        // failed or was aborted.
        final int done = ImageObserver.ALLBITS | ImageObserver.FRAMEBITS | ImageObserver.ERROR | ImageObserver.ABORT;
        final ImageObserver observer = (img, flags, x, y, width, height) -> {
            // Returning true asks for more updates; false stops them once loading ends.
            if ((flags & done) == 0) {
                return true;
            }
            loaded.countDown();
            return false;
        };
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        // prepareImage is true when the image is already loaded. checkImage catches one that
        // already ended otherwise; the observer may never be called again then, and await would
        // block forever.
        if (!toolkit.prepareImage(image, -1, -1, observer)
                && (toolkit.checkImage(image, -1, -1, null) & done) == 0) {
            try {
                loaded.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored; the image is returned possibly not fully loaded.
                Thread.currentThread().interrupt();
            }
        }
        return image;
    }

    /**
     * Draws a loaded image into a new BufferedImage of the given type.
     */
    public static BufferedImage toBufferedImage(Image image, int type) {
        // The image must be loaded. Unloaded sizes are -1, and BufferedImage refuses non-positive
        // sizes.
        final BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        final Graphics2D graphics = result.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return result;
    }
}
