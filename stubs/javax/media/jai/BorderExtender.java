/*
 * Stand-in for JAI's javax.media.jai.BorderExtender, which no registry here serves: only the
 * copying extender, type 2 as in JAI, that the project passes.
 */
package javax.media.jai;

/**
 * Gives an operation pixels beyond its source's edges: BORDER_COPY copies the nearest edge pixel.
 */
public final class BorderExtender {
    public static final int BORDER_COPY = 2;

    private BorderExtender() {
    }

    public static BorderExtender createInstance(int extenderType) {
        // Unlike JAI, zero, reflect and wrap types throw here.
        if (extenderType != BORDER_COPY) {
            throw new IllegalArgumentException("Only BORDER_COPY is available: " + extenderType);
        }
        return new BorderExtender();
    }

    /**
     * The index inside 0..size-1 whose pixel stands for the given one.
     */
    int copy(int index, int size) {
        return Math.max(0, Math.min(size - 1, index));
    }
}
