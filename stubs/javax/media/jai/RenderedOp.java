/*
 * Stand-in for JAI's javax.media.jai.RenderedOp, which no registry here serves: the result of an
 * operation of the JAI stand-in.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

/**
 * The image an operation gives.
 */
public final class RenderedOp extends PlanarImage {

    /**
     * Holds finished pixels, while JAI's RenderedOp renders lazily.
     */
    RenderedOp(BufferedImage image, int minX, int minY) {
        super(image, minX, minY);
    }
}
