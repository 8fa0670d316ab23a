// Stand-in for the management server's framework: logger that writes through java.util.logging.
package com.hp.tpd.share.logger;

import java.util.logging.Level;

public class Logger {

    private final java.util.logging.Logger delegate;

    private Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
    }

    public void error(String message) {
        delegate.log(Level.SEVERE, message);
    }

    public void error(String message, Throwable t) {
        delegate.log(Level.SEVERE, message, t);
    }

    /** The message may hold %s placeholders that the arguments fill. */
    public void error(String message, Object... args) {
        if (delegate.isLoggable(Level.SEVERE)) {
            delegate.log(Level.SEVERE, format(message, args));
        }
    }

    public void warn(String message) {
        delegate.log(Level.WARNING, message);
    }

    /** The number is the message's detail level; it is written with the message. */
    public void warn(int level, String message) {
        delegate.log(Level.WARNING, "[" + level + "] " + message);
    }

    public void warn(int level, String message, Throwable t) {
        delegate.log(Level.WARNING, "[" + level + "] " + message, t);
    }

    private static String format(String message, Object[] args) {
        if (args == null || args.length == 0 || !message.contains("%")) {
            return args == null || args.length == 0 ? message : message + " " + java.util.Arrays.toString(args);
        }
        try {
            return String.format(message, args);
        } catch (java.util.IllegalFormatException e) {
            return message + " " + java.util.Arrays.toString(args);
        }
    }
}
