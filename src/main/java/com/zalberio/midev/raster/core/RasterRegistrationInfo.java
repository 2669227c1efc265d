package com.zalberio.midev.raster.core;

import com.zalberio.midev.geometry.DirectPosition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Ties a raster to the map by control points: each map point and the raster point at the same
 * index are one place.
 */
public final class RasterRegistrationInfo {
    private final AffineTransform m_mapToRasterTransform;

    /**
     * Fits the map-to-raster affine transform to the control points by least squares; at least
     * three map points not on one line are needed.
     */
    public RasterRegistrationInfo(List<DirectPosition> mapPoints, List<DirectPosition> rasterPoints) {
        if (mapPoints.size() != rasterPoints.size()) {
            throw new IllegalArgumentException("Each map point needs one raster point");
        }
        // With empty lists every sum stays 0, so det is 0 and the check below throws.
        final int count = mapPoints.size();
        double meanX = 0;
        double meanY = 0;
        double meanU = 0;
        double meanV = 0;
        for (int i = 0; i < count; i++) {
            // Each term is divided by count as it is added, so the sum is already the mean.
            meanX += mapPoints.get(i).getX() / count;
            meanY += mapPoints.get(i).getY() / count;
            meanU += rasterPoints.get(i).getX() / count;
            meanV += rasterPoints.get(i).getY() / count;
        }
        // Sums of products of the centred coordinates: map x and y against each other and against
        // raster u and v.
        double sxx = 0;
        double sxy = 0;
        double syy = 0;
        double sxu = 0;
        double syu = 0;
        double sxv = 0;
        double syv = 0;
        for (int i = 0; i < count; i++) {
            final double dx = mapPoints.get(i).getX() - meanX;
            final double dy = mapPoints.get(i).getY() - meanY;
            final double du = rasterPoints.get(i).getX() - meanU;
            final double dv = rasterPoints.get(i).getY() - meanV;
            sxx += dx * dx;
            sxy += dx * dy;
            syy += dy * dy;
            sxu += dx * du;
            syu += dy * du;
            sxv += dx * dv;
            syv += dy * dv;
        }
        // det is 0 when all map points lie on one line or coincide, and NaN for NaN or infinite
        // input.
        final double det = sxx * syy - sxy * sxy;
        if (det == 0 || Double.isNaN(det)) {
            throw new IllegalArgumentException("The control points do not fix an affine transform");
        }
        // u = a x + b y + c and v = d x + e y + f.
        final double a = (sxu * syy - sxy * syu) / det;
        final double b = (sxx * syu - sxy * sxu) / det;
        final double d = (sxv * syy - sxy * syv) / det;
        final double e = (sxx * syv - sxy * sxv) / det;
        // AffineTransform takes m00, m10, m01, m11, m02, m12, hence a, d, b, e; the offsets make
        // the fit pass through the means.
        m_mapToRasterTransform = new AffineTransform(a, d, b, e, meanU - a * meanX - b * meanY,
                meanV - d * meanX - e * meanY);
    }

    /**
     * A copy of the fitted transform from map to raster positions.
     */
    public AffineTransform getMapToRasterTransform() {
        // AffineTransform is mutable; the copy keeps callers from changing the stored fit.
        return new AffineTransform(m_mapToRasterTransform);
    }
}
