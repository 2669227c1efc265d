/*
 * Stand-in for JAI's javax.media.jai.PlanarImage, which no registry here serves: a single-tile
 * image whose origin may be anywhere, its pixels held in a BufferedImage.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * An image of one tile whose pixel (0,0) stands at (minX, minY).
 */
public abstract class PlanarImage implements RenderedImage {
    private BufferedImage m_image;
    private final int m_minX;
    private final int m_minY;

    PlanarImage(BufferedImage image, int minX, int minY) {
        m_image = image;
        m_minX = minX;
        m_minY = minY;
    }

    /**
     * The pixels as a BufferedImage, whose origin is always (0,0).
     */
    public BufferedImage getAsBufferedImage() {
        // Gives back the held image itself, so writing to it changes this image, while JAI's
        // getAsBufferedImage makes a new copy of the pixels.
        return m_image;
    }

    static BufferedImage toBufferedImage(RenderedImage image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        final ColorModel colorModel = image.getColorModel();
        return new BufferedImage(colorModel, image.copyData(null).createWritableTranslatedChild(0, 0),
                colorModel.isAlphaPremultiplied(), null);
    }

    /**
     * Lets the pixels go; the image cannot be used afterwards.
     */
    public void dispose() {
        m_image = null;
    }

    @Override
    public Vector<RenderedImage> getSources() {
        // Always null here, unlike a JAI RenderedOp, which lists the images its operation read.
        return null;
    }

    @Override
    public Object getProperty(String name) {
        return Image.UndefinedProperty;
    }

    @Override
    public String[] getPropertyNames() {
        return null;
    }

    @Override
    public ColorModel getColorModel() {
        return m_image.getColorModel();
    }

    @Override
    public SampleModel getSampleModel() {
        return m_image.getSampleModel();
    }

    @Override
    public int getWidth() {
        return m_image.getWidth();
    }

    @Override
    public int getHeight() {
        return m_image.getHeight();
    }

    @Override
    public int getMinX() {
        return m_minX;
    }

    @Override
    public int getMinY() {
        return m_minY;
    }

    @Override
    public int getNumXTiles() {
        return 1;
    }

    @Override
    public int getNumYTiles() {
        return 1;
    }

    @Override
    public int getMinTileX() {
        return 0;
    }

    @Override
    public int getMinTileY() {
        return 0;
    }

    @Override
    public int getTileWidth() {
        return getWidth();
    }

    @Override
    public int getTileHeight() {
        return getHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return getMinX();
    }

    @Override
    public int getTileGridYOffset() {
        return getMinY();
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return m_image.getRaster().createTranslatedChild(m_minX, m_minY);
    }

    @Override
    public Raster getData() {
        return getData(new Rectangle(m_minX, m_minY, getWidth(), getHeight()));
    }

    @Override
    public Raster getData(Rectangle rect) {
        return ((WritableRaster) m_image.getData(new Rectangle(rect.x - m_minX, rect.y - m_minY, rect.width, rect.height)))
                .createWritableTranslatedChild(rect.x, rect.y);
    }

    @Override
    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null) {
            return (WritableRaster) getData();
        }
        m_image.copyData(raster.createWritableTranslatedChild(raster.getMinX() - m_minX, raster.getMinY() - m_minY));
        return raster;
    }
}
