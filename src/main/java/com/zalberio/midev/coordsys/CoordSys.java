package com.zalberio.midev.coordsys;

import java.util.Objects;

/**
 * A coordinate system named by its code, such as "EPSG:4326"; two systems with the same code are
 * equal.
 */
public final class CoordSys {
    private final String m_code;

    public CoordSys(String code) {
        // A null code is refused here, so equals and hashCode never meet null.
        m_code = Objects.requireNonNull(code, "code");
    }

    @Override
    public boolean equals(Object o) {
        // Two separately made systems are equal when their codes are equal.
        return o instanceof CoordSys && m_code.equals(((CoordSys) o).m_code);
    }

    @Override
    public int hashCode() {
        return m_code.hashCode();
    }

    @Override
    public String toString() {
        return m_code;
    }
}
