/*
 * Stand-in for JAI's javax.media.jai.JAI, which no registry here serves: the "ImageRead", "Crop"
 * and "scale" operations, done with ImageIO and Java 2D.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Creates images by named operations.
 */
public final class JAI {

    /**
     * The hint that gives an operation its BorderExtender.
     */
    public static final RenderingHints.Key KEY_BORDER_EXTENDER = new RenderingHints.Key(1) {
        @Override
        public boolean isCompatibleValue(Object value) {
            return value instanceof BorderExtender;
        }
    };

    private JAI() {
    }

    /**
     * "ImageRead": reads the image file named by the parameter.
     */
    public static RenderedOp create(String operation, Object parameter) {
        // Only "ImageRead" is served by this one-parameter form, while JAI accepts any operation
        // that takes a single parameter here.
        if (!"ImageRead".equalsIgnoreCase(operation)) {
            throw new IllegalArgumentException("Unknown operation " + operation);
        }
        try {
            // The file is read at once here, unlike JAI, whose ImageRead result is rendered only
            // when its pixels are first asked for.
            final BufferedImage image = ImageIO.read(new File(parameter.toString()));
            if (image == null) {
                throw new IllegalArgumentException("ImageRead: no reader for " + parameter);
            }
            return new RenderedOp(image, 0, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static RenderedOp create(String operation, ParameterBlock parameters) {
        return create(operation, parameters, null);
    }

    /**
     * "Crop" (x, y, width, height) keeps the source's coordinates and refuses a rectangle that is
     * not inside the source. "scale" (xScale, yScale, xTrans, yTrans, Interpolation) takes source
     * x to x * xScale + xTrans; past the source's edges it reads the hinted BorderExtender's
     * pixels, or transparent ones.
     */
    public static RenderedOp create(String operation, ParameterBlock parameters, RenderingHints hints) {
        final RenderedImage source = parameters.getRenderedSource(0);
        if ("Crop".equalsIgnoreCase(operation)) {
            final Rectangle rect = new Rectangle2D.Float(parameters.getFloatParameter(0), parameters.getFloatParameter(1),
                    parameters.getFloatParameter(2), parameters.getFloatParameter(3)).getBounds();
            if (rect.isEmpty() || !new Rectangle(source.getMinX(), source.getMinY(), source.getWidth(),
                    source.getHeight()).contains(rect)) {
                throw new IllegalArgumentException("Crop: " + rect + " is not inside the source");
            }
            return new RenderedOp(PlanarImage.toBufferedImage(source).getSubimage(rect.x - source.getMinX(),
                    rect.y - source.getMinY(), rect.width, rect.height), rect.x, rect.y);
        }
        if ("scale".equalsIgnoreCase(operation)) {
            return scale(source, parameters.getFloatParameter(0), parameters.getFloatParameter(1),
                    parameters.getFloatParameter(2), parameters.getFloatParameter(3),
                    (Interpolation) parameters.getObjectParameter(4),
                    hints == null ? null : (BorderExtender) hints.get(KEY_BORDER_EXTENDER));
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }

    private static RenderedOp scale(RenderedImage source, float scaleX, float scaleY, float transX, float transY,
                                    Interpolation interpolation, BorderExtender extender) {
        final int width = source.getWidth();
        final int height = source.getHeight();
        // Every source is turned into 8-bit ARGB pixels here, and the result is always
        // TYPE_INT_ARGB, unlike JAI's scale, which keeps the source's sample model and data type.
        final int[] pixels = PlanarImage.toBufferedImage(source).getRGB(0, 0, width, height, null, 0, width);
        final int minX = (int) Math.floor(source.getMinX() * scaleX + transX);
        final int minY = (int) Math.floor(source.getMinY() * scaleY + transY);
        final BufferedImage result = new BufferedImage((int) Math.ceil(width * scaleX),
                (int) Math.ceil(height * scaleY), BufferedImage.TYPE_INT_ARGB);
        final int taps = interpolation.taps();
        for (int row = 0; row < result.getHeight(); row++) {
            // The source position, relative to the source's origin, under this row's pixel centre.
            final double y = (minY + row + 0.5 - transY) / scaleY - 0.5 - source.getMinY();
            final int firstY = interpolation.first(y);
            for (int column = 0; column < result.getWidth(); column++) {
                final double x = (minX + column + 0.5 - transX) / scaleX - 0.5 - source.getMinX();
                final int firstX = interpolation.first(x);
                final double[] sum = new double[4];
                for (int j = firstY; j < firstY + taps; j++) {
                    for (int i = firstX; i < firstX + taps; i++) {
                        final double weight = interpolation.weight(x - i) * interpolation.weight(y - j);
                        final int argb = pixel(pixels, width, height, i, j, extender);
                        for (int channel = 0; channel < 4; channel++) {
                            sum[channel] += weight * (argb >>> (24 - 8 * channel) & 0xFF);
                        }
                    }
                }
                int argb = 0;
                for (int channel = 0; channel < 4; channel++) {
                    argb = argb << 8 | (int) Math.max(0, Math.min(255, Math.round(sum[channel])));
                }
                result.setRGB(column, row, argb);
            }
        }
        return new RenderedOp(result, minX, minY);
    }

    private static int pixel(int[] pixels, int width, int height, int x, int y, BorderExtender extender) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            return pixels[y * width + x];
        }
        return extender == null ? 0 : pixels[extender.copy(y, height) * width + extender.copy(x, width)];
    }
}
