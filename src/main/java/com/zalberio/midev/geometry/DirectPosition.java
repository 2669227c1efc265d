package com.zalberio.midev.geometry;

import java.awt.geom.Point2D;

/**
 * A position given by its x and y coordinates; as a Point2D it can be filled by
 * AffineTransform.transform.
 */
public class DirectPosition extends Point2D.Double {

    /**
     * Starts at (0, 0), ready to serve as a transform's destination.
     */
    public DirectPosition() {
    }

    public DirectPosition(double x, double y) {
        super(x, y);
    }

    /**
     * Same as setLocation(x, y).
     */
    public void setXY(double x, double y) {
        setLocation(x, y);
    }
}
