// Stand-in for the storage array client API: several errors of one request, as one exception.
package com.tpd.inform.data.exception;

import java.util.List;

public class TPDMultipleException extends TPDException {

    private static final long serialVersionUID = 1L;

    /** The message is the messages of the errors joined by "; ". */
    public TPDMultipleException(List<TPDException> exceptions) {
        super(joinMessages(exceptions));
    }

    private static String joinMessages(List<TPDException> exceptions) {
        StringBuilder sb = new StringBuilder();
        if (exceptions != null) {
            for (TPDException e : exceptions) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(e.getMessage());
            }
        }
        return sb.toString();
    }
}
