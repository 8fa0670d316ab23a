// Stand-in for the storage array client API: the connection to an array is shutting down.
package com.tpd.inform.data.exception;

/**
 * Unchecked: any call on an array may raise it.
 */
public class TPDConnectionShutdownException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TPDConnectionShutdownException(String message) {
        super(message);
    }
}
