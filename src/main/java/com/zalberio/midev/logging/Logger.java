/*
 * Wraps a per-class java.util.logging logger that only LoggerFactory, in the same package, can
 * construct; the formatted debug builds its message only when FINE is loggable.
 */
package com.zalberio.midev.logging;

import java.util.logging.Level;

/**
 * A logger over java.util.logging: debug is FINE and error is SEVERE.
 */
public final class Logger {
    private final java.util.logging.Logger m_logger;

    Logger(java.util.logging.Logger logger) {
        m_logger = logger;
    }

    public boolean isDebugEnabled() {
        return m_logger.isLoggable(Level.FINE);
    }

    public boolean isErrorEnabled() {
        return m_logger.isLoggable(Level.SEVERE);
    }

    public void debug(String message) {
        m_logger.fine(message);
    }

    /**
     * Logs the message with each {} replaced by the next argument, when debug is enabled.
     */
    public void debug(String format, Object[] arguments) {
        if (!isDebugEnabled()) {
            return;
        }
        final StringBuilder message = new StringBuilder();
        int start = 0;
        // Arguments beyond the placeholders are dropped, and placeholders beyond the arguments
        // stay in the text as a literal {}.
        for (Object argument : arguments) {
            final int at = format.indexOf("{}", start);
            if (at < 0) {
                break;
            }
            // For example, format "a={} b={}" with arguments 1 and 2 gives "a=1 b=2"; start then
            // moves past each replaced pair.
            message.append(format, start, at).append(argument);
            start = at + 2;
        }
        m_logger.fine(message.append(format.substring(start)).toString());
    }

    public void error(String message) {
        m_logger.severe(message);
    }

    public void error(String message, Throwable throwable) {
        m_logger.log(Level.SEVERE, message, throwable);
    }
}
