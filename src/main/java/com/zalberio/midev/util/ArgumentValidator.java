package com.zalberio.midev.util;

/**
 * Checks on method arguments.
 */
public final class ArgumentValidator {

    private ArgumentValidator() {
        // Utility class
    }

    /**
     * Throws an IllegalArgumentException naming the argument when its value is null.
     */
    public static void assertNotNullReference(String name, Object value) {
        if (value == null) {
            // The message uses the given name, as in "file must not be null".
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
