/*
 * Serves a grid file as a dataset that holds no open reader between calls and re-reads the file
 * whenever pixels or cells are needed. The constructor opens an NWGridImageProducer once to
 * capture the size, numeric flag and inflections, then disposes it. Rendering builds a producer
 * for just the stretched source window, turns it into an ARGB image through the AWT toolkit, and
 * hands that image to a JaiRasterDataset, which does the drawing. Cell lookups open a fresh
 * producer over the whole file, and each producer that is created is disposed in a finally block.
 * Field- and band-specific calls and min/max queries throw UnsupportedOperationException.
 */
package com.zalberio.midev.raster.nwgrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.GridFormatSupport;
import com.zalberio.midev.raster.core.RasterHandlerUtilities;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterRuntimeException;
import com.zalberio.midev.raster.jai.JaiRasterDataset;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.StyleUtilities;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;

/**
 * Grid Raster Dataset.
 * 
 */
final class NWGridRasterDataset implements IGridFormatDataset
{
	/**
	 * Default AWT toolkit, used by render to turn a grid producer into an Image.
	 */
	private final Toolkit m_toolkit = Toolkit.getDefaultToolkit();

	private final CoordSys m_coordSys;
	private final RasterRegistrationInfo m_rasterRegistrationInfo;
	private final File m_gridFile;
	private final Dimension m_dimension;
	private final boolean m_isNumeric;
	private final Charset m_encoding;
	private final List<Inflection> m_inflections;
	/**
	 * Stays null until the first isPointWithinGridEnvelope call, which creates it and keeps it for
	 * later calls.
	 */
	private GridFormatSupport m_gridFormatSupport;

	NWGridRasterDataset(final CoordSys coordSys,
										 final RasterRegistrationInfo rasterRegistrationInfo,
										 final File file,
										 final Charset encoding)
	{
		m_coordSys = coordSys;
		m_rasterRegistrationInfo = rasterRegistrationInfo;
		m_gridFile = file;

		// Declared outside the try so the finally block can dispose it; it stays null if the
		// producer constructor itself fails, and the null check then skips disposal.
		NWGridImageProducer imageReader = null;
		try
		{
			imageReader = new NWGridImageProducer(file, encoding);
			m_dimension = new Dimension(imageReader.getImageWidth(), imageReader.getImageHeight());
			m_isNumeric = imageReader.isNumeric();
			m_inflections = imageReader.getInflections();
		}
		catch (Throwable e)
		{
			// Any failure, errors included, is rethrown as RasterRuntimeException naming the file
			// path, so no dataset is built with unset fields.
			throw new RasterRuntimeException("Error reading raster file: " + file.getPath(), e);
		}
		finally
		{
			if (imageReader != null)
			{
				imageReader.dispose();
			}
		}

		// A null encoding falls back to the platform default charset, so the producers created in
		// render and getCellValue always receive a non-null charset.
		m_encoding = encoding == null ? Charset.defaultCharset() : encoding;
	}

	@Override
	public CoordSys getCoordSys()
	{
		return m_coordSys;
	}

	@Override
	public RasterRegistrationInfo getRasterRegistrationInfo()
	{
		return m_rasterRegistrationInfo;
	}

	@Override
	public Dimension getDimension()
	{
		return m_dimension;
	}

	@Override
	public void render(final Graphics2D g,
										 final DoubleRect sourceRect,
										 final DoubleRect destRect,
										 final IGridStyle gridStyle,
										 final RasterInterpolationMode rasterInterpolationMode)
	{
		// The rectangle is widened by stretchSourceRect before it becomes a pixel window; the
		// original sourceRect is still what JaiRasterDataset receives.
		final DoubleRect shiftedSourceRect = RasterHandlerUtilities.stretchSourceRect(sourceRect);

		NWGridImageProducer grid;
		try
		{
			// The origin is truncated toward zero while width and height are rounded: a stretched
			// rect with minX 10.7 and width 3.6 reads a window starting at column 10 that is 4
			// columns wide.
			grid = new NWGridImageProducer((int)shiftedSourceRect.getMinX(),
																	(int)shiftedSourceRect.getMinY(),
																	(int)Math.round(shiftedSourceRect.width()),
																	(int)Math.round(shiftedSourceRect.height()),
																	m_gridFile,
																	gridStyle,
																	m_encoding);
		}
		catch (IOException e)
		{
			// Unlike the constructor, an IOException here is wrapped in a plain RuntimeException.
			throw new RuntimeException(e);
		}

		RenderedImage renderedImage;
		try
		{
			// The producer feeds an AWT Image through the toolkit, which is then converted to a
			// TYPE_INT_ARGB BufferedImage, the RenderedImage the JAI dataset needs.
			final Image image = ImageUtilities.waitForImage(m_toolkit.createImage(grid));
			renderedImage = ImageUtilities.toBufferedImage(image, BufferedImage.TYPE_INT_ARGB);
		}
		finally
		{
			// The producer is disposed even when image creation or conversion throws.
			grid.dispose();
		}

		// The grid style is converted because JaiRasterDataset.render takes an IRasterStyle.
		final IRasterStyle rasterStyle = StyleUtilities.convertToRasterStyle(gridStyle);

		// A temporary dataset is built on every render call, reusing this dataset's coordinate
		// system and registration and the file's absolute path.
		final JaiRasterDataset jaiRasterDataset = new JaiRasterDataset(m_coordSys, m_rasterRegistrationInfo, renderedImage, m_gridFile.getAbsolutePath(), false);
		jaiRasterDataset.render(g, sourceRect, destRect, rasterStyle, rasterInterpolationMode);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#getCellValue(int, int)
	 */
	@Override
	public GridData getCellValue(int x, int y)
	{
		NWGridImageProducer grid = null;
		try
		{
			// Each lookup opens the whole file again and disposes it afterwards; nothing is cached
			// between lookups.
			grid = new NWGridImageProducer(m_gridFile, m_encoding);
			return grid.getCellValue(x, y);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if (grid != null)
			{
				grid.dispose();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#getCellValue(int, int, int, int)
	 */
	@Override
	public GridData getCellValue(int x, int y, int field, int band)
	{
		// Only the plain (x, y) lookup is supported; the field and band variant throws.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#getMinCellValue()
	 */
	@Override
	public GridData getMinCellValue()
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#getMinCellValue(int, int)
	 */
	@Override
	public GridData getMinCellValue(int field, int band)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#getMaxCellValue()
	 */
	@Override
	public GridData getMaxCellValue()
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#getMaxCellValue(int, int)
	 */
	@Override
	public GridData getMaxCellValue(int field, int band)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#dispose()
	 */
	@Override
	public void dispose()
	{
		// Nothing to release; grid producers are disposed after each use.
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#getFileName()
	 */
	@Override
	public String getFileName()
	{
		return m_gridFile.getName();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#isNumeric()
	 */
	@Override
	public boolean isNumeric()
	{
		return m_isNumeric;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#transform(com.zalberio.midev.geometry.DirectPosition, com.zalberio.midev.geometry.DirectPosition)
	 */
	@Override
	public void transform(DirectPosition source,
												DirectPosition destination)
	{
		// Converts a map position to raster coordinates with the registration's map-to-raster
		// transform, writing the result into destination.
		m_rasterRegistrationInfo.getMapToRasterTransform().transform(source, destination);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#transform(com.zalberio.midev.geometry.DirectPosition, com.zalberio.midev.geometry.DirectPosition, java.lang.Integer)
	 */
	@Override
	public void transform(DirectPosition source,
												DirectPosition destination,
												Integer field)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#getInflections(com.zalberio.midev.style.IGridStyle)
	 */
	@Override
	public List<Inflection> getInflections(IGridStyle gridStyle)
	{
		// The style argument is ignored; the result is the list read from the file at
		// construction, the same one on every call.
		return m_inflections;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#isPointWithinGridEnvelope(double, double)
	 */
	@Override
	public boolean isPointWithinGridEnvelope(double xWorld,
																					 double yWorld)
	{
		// Fails fast with a NullPointerException carrying this message when the dataset was built
		// without a coordinate system.
		Objects.requireNonNull(m_coordSys, "coordsys should not be null");

		// The support object is built from the coordinate system on first use and then reused,
		// with the check delegated to it along with this dataset.
		if (m_gridFormatSupport == null)
		{
			m_gridFormatSupport = new GridFormatSupport(m_coordSys);
		}
		return m_gridFormatSupport.isPointWithinGridEnvelope(this, xWorld, yWorld);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.grid.core.IGridFormatDataset#isPointWithinGridEnvelope(double, double, java.lang.Integer)
	 */
	@Override
	public boolean isPointWithinGridEnvelope(double xWorld,
																					 double yWorld,
																					 Integer field)
	{
		// Like the other field-based overloads, this throws instead of ignoring the field.
		throw new UnsupportedOperationException();
	}
}
