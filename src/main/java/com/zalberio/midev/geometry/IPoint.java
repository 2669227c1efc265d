package com.zalberio.midev.geometry;

/**
 * A point geometry.
 */
public interface IPoint extends IGeometry {

    /**
     * The point's single position, in its spatial info's system.
     */
    DirectPosition getDirectPosition();
}
