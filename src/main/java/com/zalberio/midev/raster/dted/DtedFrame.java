package com.zalberio.midev.raster.dted;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.imageio.stream.ImageInputStream;

/**
 * A DTED file: its UHL and DSI records, and its elevation posts read from the file on demand.
 * The data records start after the 2700-byte ACC record, one per longitude line west to east:
 * 8 bytes of header, the posts south to north as 16-bit big-endian signed magnitude, a 4-byte
 * checksum.
 */
final class DtedFrame {
    /** The elevation of a void post. */
    static final int VOID = -32767;
    /**
     * 80 + 648 + 2700 = 3428 bytes before the first data record.
     */
    private static final int DATA_OFFSET = DtedUHLRecord.LENGTH + DtedDSIRecord.LENGTH + 2700;

    private final ImageInputStream m_input;
    private final DtedUHLRecord m_uhl;
    private final DtedDSIRecord m_dsi;

    DtedFrame(ImageInputStream input) throws IOException {
        // The stream is never closed here; DtedImageReader owns it.
        m_input = input;
        m_uhl = new DtedUHLRecord(read(0, DtedUHLRecord.LENGTH));
        m_dsi = new DtedDSIRecord(read(DtedUHLRecord.LENGTH, DtedDSIRecord.LENGTH));
    }

    static String ascii(byte[] record, int offset, int length) {
        return new String(record, offset, length, StandardCharsets.US_ASCII);
    }

    /**
     * Seeks the shared stream, so reads must not interleave; elevations is synchronized for that.
     */
    private byte[] read(long offset, int length) throws IOException {
        final byte[] bytes = new byte[length];
        m_input.seek(offset);
        m_input.readFully(bytes);
        return bytes;
    }

    DtedUHLRecord getUHL() {
        return m_uhl;
    }

    DtedDSIRecord getDSI() {
        return m_dsi;
    }

    /**
     * The elevation in metres of one post, latIndex counted from the south; VOID for a void post.
     */
    int elevationAt(int latIndex, int lonIndex) throws IOException {
        // elevations takes the longitude index first.
        return elevations(lonIndex, latIndex, 1)[0];
    }

    /**
     * The elevations of count posts of one longitude line, from latIndex northward.
     */
    synchronized int[] elevations(int lonIndex, int latIndex, int count) throws IOException {
        // Bad indices throw IndexOutOfBoundsException before any seek.
        Objects.checkIndex(lonIndex, m_uhl.num_lon_lines);
        Objects.checkFromIndexSize(latIndex, count, m_uhl.num_lat_points);
        // A record is 8 header bytes, 2 per post and 4 of checksum: 1201 posts give 2414 bytes.
        // Long arithmetic avoids int overflow.
        final long record = DATA_OFFSET + lonIndex * (12L + 2L * m_uhl.num_lat_points);
        final byte[] data = read(record + 8 + 2L * latIndex, 2 * count);
        final int[] posts = new int[count];
        for (int i = 0; i < count; i++) {
            final int raw = (data[2 * i] & 0xFF) << 8 | data[2 * i + 1] & 0xFF;
            // Signed magnitude: 0x8005 is -5 and 0xFFFF is -32767, the VOID value.
            posts[i] = (raw & 0x8000) == 0 ? raw : -(raw & 0x7FFF);
        }
        return posts;
    }
}
