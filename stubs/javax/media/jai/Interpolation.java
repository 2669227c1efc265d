/*
 * Stand-in for JAI's javax.media.jai.Interpolation, which no registry here serves: the nearest,
 * bilinear and bicubic sampling that the "scale" operation of this stand-in uses.
 */
package javax.media.jai;

/**
 * A way to sample an image between its pixels.
 */
public final class Interpolation {
    public static final int INTERP_NEAREST = 0;
    public static final int INTERP_BILINEAR = 1;
    public static final int INTERP_BICUBIC = 2;

    private final int m_type;

    private Interpolation(int type) {
        m_type = type;
    }

    public static Interpolation getInstance(int type) {
        if (type < INTERP_NEAREST || type > INTERP_BICUBIC) {
            throw new IllegalArgumentException("Unknown interpolation type " + type);
        }
        return new Interpolation(type);
    }

    /**
     * How many pixels along one axis a sample reads: 1, 2 or 4.
     */
    int taps() {
        return 1 << m_type;
    }

    /**
     * The first pixel read for a sample at x, in the coordinates of pixel centres.
     */
    int first(double x) {
        return (int) Math.floor(m_type == INTERP_NEAREST ? x + 0.5 : x) - (taps() - 1) / 2;
    }

    /**
     * The weight of a pixel at the given distance from the sample.
     */
    double weight(double distance) {
        final double d = Math.abs(distance);
        if (m_type == INTERP_NEAREST) {
            return 1;
        }
        if (m_type == INTERP_BILINEAR) {
            return Math.max(0, 1 - d);
        }
        // Cubic convolution with a = -0.5.
        if (d <= 1) {
            return 1.5 * d * d * d - 2.5 * d * d + 1;
        }
        return d < 2 ? -0.5 * d * d * d + 2.5 * d * d - 4 * d + 2 : 0;
    }
}
