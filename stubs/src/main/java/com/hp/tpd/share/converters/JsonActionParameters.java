// Stand-in for the management server's framework: the JSON body of a REST request, converted to the web model it names.
package com.hp.tpd.share.converters;

import com.hp.tpd.share.BaseException;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A request body held as JSON text.
 *
 * @param <T> the web model the body describes
 */
public class JsonActionParameters<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String json;

    public JsonActionParameters(String json) {
        this.json = json;
    }

    /** Builds the wrapper class from the body; 400 when the body does not fit it. */
    public <W extends T> W convert(Class<W> wrapperClass) throws BaseException {
        if (json == null || json.trim().isEmpty()) {
            throw new BaseException("The request has no body.", 400)
                    .setExtendedErrorMessage("SharedUtil.INVALID_REQUEST_BODY", "");
        }
        try {
            return MAPPER.readValue(json, wrapperClass);
        } catch (IOException e) {
            throw new BaseException("The request body is not a valid " + wrapperClass.getSimpleName() + ": "
                    + e.getMessage(), 400).setExtendedErrorMessage("SharedUtil.INVALID_REQUEST_BODY",
                            String.valueOf(e.getMessage()));
        }
    }
}
