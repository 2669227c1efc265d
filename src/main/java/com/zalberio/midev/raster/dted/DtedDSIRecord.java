package com.zalberio.midev.raster.dted;

import java.io.IOException;

/**
 * The Data Set Identification record of a DTED file, of which the tile's corners are read, in
 * decimal degrees (south and west negative).
 */
final class DtedDSIRecord {
    /**
     * Also fixes where the data records start in DtedFrame.
     */
    static final int LENGTH = 648;

    public final double sw_lat;
    public final double sw_lon;
    public final double nw_lat;
    public final double nw_lon;
    public final double ne_lat;
    public final double ne_lon;
    public final double se_lat;
    public final double se_lon;

    DtedDSIRecord(byte[] record) throws IOException {
        if (!DtedFrame.ascii(record, 0, 3).equals("DSI")) {
            throw new IOException("Not a DTED file: no DSI record");
        }
        // Each latitude spans 7 characters and each longitude 8, e.g. 204 + 7 = 211 and 211 + 8 =
        // 219.
        sw_lat = degrees(record, 204, 2);
        sw_lon = degrees(record, 211, 3);
        nw_lat = degrees(record, 219, 2);
        nw_lon = degrees(record, 226, 3);
        ne_lat = degrees(record, 234, 2);
        ne_lon = degrees(record, 241, 3);
        se_lat = degrees(record, 249, 2);
        se_lon = degrees(record, 256, 3);
    }

    /**
     * Reads DDMMSSH (latitude) or DDDMMSSH (longitude): degrees, minutes, seconds, hemisphere.
     */
    private static double degrees(byte[] record, int offset, int degreeDigits) {
        final String text = DtedFrame.ascii(record, offset, degreeDigits + 5);
        // Example: "301530N" gives 30 + 15/60 + 30/3600 = 30.2583. A non-digit throws
        // NumberFormatException.
        final double value = Integer.parseInt(text.substring(0, degreeDigits))
                + Integer.parseInt(text.substring(degreeDigits, degreeDigits + 2)) / 60.0
                + Integer.parseInt(text.substring(degreeDigits + 2, degreeDigits + 4)) / 3600.0;
        final char hemisphere = text.charAt(degreeDigits + 4);
        // Any letter other than S or W counts as positive.
        return hemisphere == 'S' || hemisphere == 'W' ? -value : value;
    }
}
