/*
 * Serves MRR rasters to the grid handler lookup under the extension "mrr". When the class is first
 * initialised, it exposes an MRRCacheProxy through the platform MBean server so an operator can
 * close the native MRR handles over JMX. create returns the narrower IMRRGridRasterDataset type,
 * so callers of this handler reach getMRRRasterInfo without a cast.
 */
package com.zalberio.midev.raster.mrr;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.grid.core.IGridHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.mrr.jmx.IMRRCacheProxy;
import com.zalberio.midev.raster.mrr.jmx.MRRCacheProxy;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * {@link IGridHandler} for MRR rasters. Loading it registers MRRCacheProxy, once, with the
 * platform MBean server under {@link #CACHE_PROXY_NAME}.
 */
public final class MRRRasterHandler implements IGridHandler {

    /** The ObjectName of the registered MRRCacheProxy. */
    public static final String CACHE_PROXY_NAME = "com.zalberio.midev.raster.mrr.jmx:type=MRRCacheProxy";

    static {
        try {
            final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            final ObjectName name = new ObjectName(CACHE_PROXY_NAME);
            // Without this check, a second registration under the same name would make
            // registerMBean throw InstanceAlreadyExistsException; the first registered proxy
            // stays.
            if (!server.isRegistered(name)) {
                // Wrapping in StandardMBean with IMRRCacheProxy.class exposes only the interface's
                // closeNativeHandles operation.
                server.registerMBean(new StandardMBean(new MRRCacheProxy(), IMRRCacheProxy.class), name);
            }
        } catch (JMException e) {
            // Thrown from a static initialiser, this surfaces as ExceptionInInitializerError, and
            // the class cannot be used afterwards.
            throw new IllegalStateException("Cannot register the MRR cache proxy", e);
        }
    }

    @Override
    public List<String> getTypes() {
        return Arrays.asList("mrr");
    }

    @Override
    public IMRRGridRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                                        File file, Charset encoding) {
        return new MRRRasterDataset(coordSys, rasterRegistrationInfo, file);
    }
}
