package com.zalberio.midev.style;

/**
 * The kinds of a render style's components.
 */
public enum ComponentType {
    /**
     * RED, GREEN and BLUE match the three bands of an RGB render style.
     */
    COLOR,
    RED,
    GREEN,
    BLUE,
    IMAGE
}
