package com.zalberio.midev.raster.mrr.jna;

/**
 * How the MRR renderer samples a raster between its cells.
 */
public enum MIR_InterpolationMethod {
    /**
     * Part of layer and intensity values, so it decides whether layers are equal.
     */
    Interp_Nearest,
    Interp_Linear,
    Interp_CubicOperator,
    Interp_Cubic
}
