import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.grid.core.IGridHandler;
import com.zalberio.midev.raster.core.IRasterFormatDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.dted.DtedRasterHandler;
import com.zalberio.midev.raster.jai.JaiRasterHandler;
import com.zalberio.midev.raster.migrid.MIGridRasterHandler;
import com.zalberio.midev.raster.mrr.MRRRasterHandler;
import com.zalberio.midev.raster.nwgrid.NWGridRasterHandler;
import com.zalberio.midev.style.GridStyle;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

/**
 * Does the host's part: opens a raster or grid file with the handler whose types hold its
 * extension, prints what the dataset tells and renders it, scaled, to a PNG.
 * Arguments: the file, the PNG to write, and optionally a map point x y for the envelope test
 * (for MRR a world point, tested only when given).
 */
public final class Example {

    /**
     * The first handler whose types hold the extension opens the file, and raster handlers are
     * tried before grid handlers. A file with no handler only gets a message.
     */
    public static void main(String[] args) throws Exception {
        final File file = new File(args[0]);
        final File png = new File(args[1]);
        // Everything after the last dot, lower-cased to match getTypes. A name with no dot gives
        // the whole name, because lastIndexOf returns -1 and -1 + 1 is 0.
        final String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        final CoordSys coordSys = new CoordSys("EPSG:4326");
        // Map positions equal raster positions, unless the format registers itself.
        final List<DirectPosition> points = List.of(new DirectPosition(0, 0), new DirectPosition(1, 0),
                new DirectPosition(0, 1));
        final RasterRegistrationInfo registration = new RasterRegistrationInfo(points, points);

        for (IRasterHandler handler : List.<IRasterHandler>of(new JaiRasterHandler())) {
            if (handler.getTypes().contains(extension)) {
                final IRasterFormatDataset dataset = handler.create(coordSys, registration, file, null);
                final Dimension size = dataset.getDimension();
                System.out.println(dataset.getFileName() + ": " + size.width + " x " + size.height);
                // A null source rect renders the whole image.
                render(size, png, (g, dest) -> dataset.render(g, null, dest, new RasterStyle(),
                        RasterInterpolationMode.BILINEAR));
                // Disposed only after render has returned, since the render lambda uses the
                // dataset.
                dataset.dispose();
                return;
            }
        }
        for (IGridHandler handler : List.<IGridHandler>of(new DtedRasterHandler(), new MIGridRasterHandler(),
                new NWGridRasterHandler(), new MRRRasterHandler())) {
            if (handler.getTypes().contains(extension)) {
                final IGridFormatDataset dataset = handler.create(coordSys, registration, file, null);
                final Dimension size = dataset.getDimension();
                System.out.println(dataset.getFileName() + ": " + size.width + " x " + size.height
                        + (dataset.isNumeric() ? ", numeric" : ", classified"));
                // Prints null when the cell has no value; GridData keeps only its type then.
                System.out.println("cell (0,0): " + dataset.getCellValue(0, 0).getValue());
                try {
                    System.out.println("inflections: " + dataset.getInflections(new GridStyle()));
                } catch (UnsupportedOperationException e) {
                    System.out.println("inflections: none from this format");
                }
                // By default the map point at the raster's centre; MRR positions are world
                // coordinates that the registration info does not give, so only a given point.
                if (args.length > 3 || !(handler instanceof MRRRasterHandler)) {
                    // A registration that cannot be inverted throws
                    // NoninvertibleTransformException out of main.
                    final Point2D point = args.length > 3
                            ? new Point2D.Double(Double.parseDouble(args[2]), Double.parseDouble(args[3]))
                            : dataset.getRasterRegistrationInfo().getMapToRasterTransform()
                                    .inverseTransform(new Point2D.Double(size.width / 2.0, size.height / 2.0), null);
                    System.out.println("(" + point.getX() + ", " + point.getY() + ") in envelope: "
                            + dataset.isPointWithinGridEnvelope(point.getX(), point.getY()));
                }
                // The source rect covers the whole grid in cells.
                render(size, png, (g, dest) -> dataset.render(g, new DoubleRect(0, 0, size.width, size.height),
                        dest, new GridStyle(), RasterInterpolationMode.BILINEAR));
                dataset.dispose();
                return;
            }
        }
        System.out.println("No handler for ." + extension);
    }

    /** Renders into a PNG whose longer side is 512 pixels. */
    private static void render(Dimension size, File png, BiConsumer<Graphics2D, DoubleRect> renderer) throws Exception {
        // For example, 1000 x 250 cells gives a scale of 0.512 and an image of 512 x 128.
        final double scale = 512.0 / Math.max(size.width, size.height);
        final BufferedImage image = new BufferedImage((int) Math.ceil(size.width * scale),
                (int) Math.ceil(size.height * scale), BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        // The destination is left unrounded. The image size is rounded up with ceil, so the
        // destination always fits inside it.
        renderer.accept(g, new DoubleRect(0, 0, size.width * scale, size.height * scale));
        // The graphics is released before the image is written.
        g.dispose();
        ImageIO.write(image, "png", png);
        System.out.println("wrote " + png);
    }
}
