/*
 * Exposes a JMX operation that logs at debug level, then asks the MRR reader cache and after it
 * the renderer cache to close their open native handles.
 */
package com.zalberio.midev.raster.mrr.jmx;

import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.raster.mrr.MRRImageReaderCache;
import com.zalberio.midev.raster.mrr.MRRImageRendererCache;

public class MRRCacheProxy implements IMRRCacheProxy
{

	private static final Logger LOG = LoggerFactory.getLogger(MRRCacheProxy.class);
	@Override
	public void closeNativeHandles()
	{
		if(LOG.isDebugEnabled())
			LOG.debug("JMX : Closing all open mrr native handles");
		MRRImageReaderCache.closeNativeHandles();
		MRRImageRendererCache.closeNativeHandles();
	}
}
