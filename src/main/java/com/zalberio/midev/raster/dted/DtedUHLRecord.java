package com.zalberio.midev.raster.dted;

import java.io.IOException;

/**
 * The User Header Label of a DTED file: its first 80 bytes.
 */
final class DtedUHLRecord {
    static final int LENGTH = 80;

    /** The number of longitude lines, west to east. */
    public final int num_lon_lines;
    /** The number of latitude points on each longitude line, south to north. */
    public final int num_lat_points;

    DtedUHLRecord(byte[] record) throws IOException {
        if (!DtedFrame.ascii(record, 0, 3).equals("UHL")) {
            throw new IOException("Not a DTED file: no UHL record");
        }
        // Four ASCII digits each, e.g. "1201" gives 1201; a non-digit throws
        // NumberFormatException.
        num_lon_lines = Integer.parseInt(DtedFrame.ascii(record, 47, 4));
        num_lat_points = Integer.parseInt(DtedFrame.ascii(record, 51, 4));
    }
}
