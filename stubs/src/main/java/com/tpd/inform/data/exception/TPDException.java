// Stand-in for the storage array client API: an error that the array (or the API) reports, with its text.
package com.tpd.inform.data.exception;

public class TPDException extends Exception {

    private static final long serialVersionUID = 1L;

    public TPDException(String message) {
        super(message);
    }
}
