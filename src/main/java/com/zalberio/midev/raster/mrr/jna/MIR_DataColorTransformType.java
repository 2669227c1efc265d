package com.zalberio.midev.raster.mrr.jna;

/**
 * How the MRR renderer maps cell values to colours.
 */
public enum MIR_DataColorTransformType {
    /**
     * Part of a DataColorTransform's value, so it decides whether layers are equal.
     */
    MIR_DCTTYPE_Linear,
    MIR_DCTTYPE_Log,
    MIR_DCTTYPE_EqualArea,
    MIR_DCTTYPE_NBitColor,
    MIR_DCTTYPE_UserNonLinearTable
}
