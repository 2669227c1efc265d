package com.zalberio.midev.logging;

/**
 * Hands out loggers named after classes.
 */
public final class LoggerFactory {

    private LoggerFactory() {
        // Utility class
    }

    public static Logger getLogger(Class<?> type) {
        // java.util.logging keeps one logger per name, so all loggers for a class share level and
        // handlers.
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }
}
