// Stand-in for the management server's framework: HTTP requests to the server's own REST modules.
package com.hp.tpd.foundation.web.util;

import com.hp.tpd.share.BaseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InbandRestRequestUtil {

    /** Request header that carries the session token. */
    public static final String SESSION_HEADER = "X-Auth-Token";
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int READ_TIMEOUT_MS = 60000;

    private InbandRestRequestUtil() {
    }

    /**
     * GETs the URL with the session token, cookie and accepted languages (each sent when not null)
     * and returns the status, content type and body (as a String) of the answer.
     *
     * @throws BaseException 503 when no answer can be had
     */
    public static Response get(String url, String sessionToken, String cookie, String acceptLanguages)
            throws BaseException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestProperty("Accept", "application/json");
            if (sessionToken != null) {
                conn.setRequestProperty(SESSION_HEADER, sessionToken);
            }
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (acceptLanguages != null) {
                conn.setRequestProperty("Accept-Language", acceptLanguages);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? null : read(in);
            Response.ResponseBuilder builder = Response.status(status);
            if (body != null && !body.isEmpty()) {
                builder.entity(body);
            }
            if (conn.getContentType() != null) {
                builder.type(conn.getContentType());
            }
            return builder.build();
        } catch (IOException | IllegalArgumentException e) {
            throw new BaseException("The request to " + url + " got no answer: " + e.getMessage(), 503)
                    .setExtendedErrorMessage("SharedUtil.REQUEST_FAILED", url);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The JSON object of the body of a successful answer; null when the answer failed or has no body.
     *
     * @throws BaseException 502 when a successful answer's body is not a JSON object
     */
    public static JSONObject parseJSONString(Response response) throws BaseException {
        if (response == null || response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
            return null;
        }
        Object entity = response.getEntity();
        String body = entity == null ? null : entity instanceof String ? (String) entity : response.readEntity(String.class);
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new BaseException("The answer is not a JSON object: " + e.getMessage(), 502)
                    .setExtendedErrorMessage("SharedUtil.INVALID_RESPONSE");
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
