// Stand-in for the management server's session module: sessions, users, their systems, roles and domains.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logic.util.FilterUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Answers from the session table {@code sessions.json} on the classpath: each session token names
 * the systems (by WWN) its user may reach with a role per system ({@code browse} or
 * {@code edit}), and optionally the domains the user may reach per system (when none are listed,
 * every domain of the system and "no domain"). A browse role may run only the operations that do
 * not change the array. Sets of domains hold domain names and {@link #NO_DOMAIN} for objects that
 * are in no domain; an object is reachable when {@link FilterUtil#isPartOf} its domain in the set.
 */
public class SessionCommunicator {

    public static final String SESSIONS_RESOURCE = "/sessions.json";
    public static final String ROLE_EDIT = "edit";
    /** Element of a domain set that stands for "no domain". */
    public static final String NO_DOMAIN = FilterUtil.NONE;

    private static final int FORBIDDEN = 403;

    private static Map<String, Session> sessions;

    private SessionCommunicator() {
    }

    /** One row of the session table. */
    public static final class Session {
        private final Map<String, String> roles;
        private final Map<String, Set<String>> domains;

        Session(Map<String, String> roles, Map<String, Set<String>> domains) {
            this.roles = roles;
            this.domains = domains;
        }

        /** The role on the system, or null when the system is out of reach. */
        public String getRole(String systemWWN) {
            return systemWWN == null ? null : roles.get(systemWWN);
        }

        public Set<String> getSystems() {
            return Collections.unmodifiableSet(roles.keySet());
        }

        public boolean mayRun(String systemWWN, TPDOperation operation) {
            String role = getRole(systemWWN);
            if (role == null) {
                return false;
            }
            return ROLE_EDIT.equals(role) || operation == null || !operation.changesArray();
        }

        /** The domains listed for the system, or null when the user may reach all of them. */
        public Set<String> getDomains(String systemWWN) {
            return domains.get(systemWWN);
        }
    }

    /** The session of the token; 403 when the token is unknown. */
    public static Session getSession(String sessionToken) throws BaseException {
        Session session = sessionToken == null ? null : table().get(sessionToken);
        if (session == null) {
            throw forbidden("Invalid session.", "SharedUtil.INVALID_SESSION");
        }
        return session;
    }

    /** Rethrows the exception unless it is a 403. */
    public static void ignoreForbiddenException(BaseException e) throws BaseException {
        if (e == null || e.getStatus() != FORBIDDEN) {
            throw e;
        }
    }

    /** The WWNs of the systems the session may reach; every reachable system counts as selected. */
    public static Collection<String> getAccessibleSystems(URI baseUri, String sessionToken, boolean selectedOnly)
            throws BaseException {
        return new LinkedHashSet<String>(getSession(sessionToken).getSystems());
    }

    /** The WWNs of the reachable systems on which the session may run the operation. */
    public static Set<String> getAuthorizedSystems(URI baseUri, String sessionToken, TPDOperation operation)
            throws BaseException {
        Session session = getSession(sessionToken);
        Set<String> ret = new LinkedHashSet<String>();
        for (String wwn : session.getSystems()) {
            if (session.mayRun(wwn, operation)) {
                ret.add(wwn);
            }
        }
        return ret;
    }

    /** Whether the session may run the operation on at least one system; false for an unknown token. */
    public static boolean isOperationAuthorizedAnySystem(URI baseUri, String sessionToken, TPDOperation operation) {
        try {
            return !getAuthorizedSystems(baseUri, sessionToken, operation).isEmpty();
        } catch (BaseException e) {
            return false;
        }
    }

    /**
     * The domains the session may reach on the system: those listed for it, else every domain that
     * an object of the system is in, and {@link #NO_DOMAIN}; 403 if the system is out of reach.
     */
    public static Set<String> getAccessibleDomains(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        validateSystemAccessible(baseUri, sessionToken, systemWWN);
        Set<String> listed = getSession(sessionToken).getDomains(systemWWN);
        if (listed != null) {
            return new LinkedHashSet<String>(listed);
        }
        Set<String> ret = new LinkedHashSet<String>();
        ret.add(NO_DOMAIN);
        for (TPDBaseObject obj : TPDDataStore.getInstance().getAll(TPDBaseObject.class)) {
            if (systemWWN.equals(obj.getArrayUID()) && obj.getDomain() != null && !obj.getDomain().isEmpty()) {
                ret.add(obj.getDomain());
            }
        }
        return ret;
    }

    /** The domains of the system in which the session may run the operation (none if its role forbids it). */
    public static List<String> getAllAccessibleDomainsList(URI baseUri, String sessionToken, String systemWWN,
            TPDOperation operation) throws BaseException {
        Set<String> domains = getAccessibleDomains(baseUri, sessionToken, systemWWN);
        if (!getSession(sessionToken).mayRun(systemWWN, operation)) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(domains);
    }

    /** 403 when the session may not reach the system. */
    public static void validateSystemAccessible(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        if (getSession(sessionToken).getRole(systemWWN) == null) {
            throw forbidden("The system " + systemWWN + " is not accessible.", "SharedUtil.SYSTEM_FORBIDDEN",
                    String.valueOf(systemWWN));
        }
    }

    /** 403 when the session may not reach the system or the domain on it (null: no domain). */
    public static void validateDomainAccessible(URI baseUri, String sessionToken, String systemWWN, String domain)
            throws BaseException {
        Set<String> domains = getAccessibleDomains(baseUri, sessionToken, systemWWN);
        if (!FilterUtil.isPartOf(domain, domains)) {
            throw forbidden("The domain " + domain + " is not accessible.", "SharedUtil.DOMAIN_FORBIDDEN",
                    String.valueOf(domain));
        }
    }

    /** 403 when the session's role on the system does not allow the operation. */
    public static void validateOperationAuthorized(URI baseUri, String sessionToken, String systemWWN, String domain,
            TPDOperation operation) throws BaseException {
        validateSystemAccessible(baseUri, sessionToken, systemWWN);
        if (!getSession(sessionToken).mayRun(systemWWN, operation)) {
            throw forbidden("The user is not authorized to perform the operation " + operation + ".",
                    "SharedUtil.OPERATION_FORBIDDEN", String.valueOf(operation));
        }
    }

    /**
     * 403 unless the session reaches the system and domain, its role allows the operation there,
     * and it reaches the system of every managed object that the model knows.
     */
    public static void checkUserPermissions(URI baseUri, String sessionToken, String systemWWN, String domain,
            List<String> managedObjUIDs, TPDOperation operation) throws BaseException {
        validateDomainAccessible(baseUri, sessionToken, systemWWN, domain);
        validateOperationAuthorized(baseUri, sessionToken, systemWWN, domain, operation);
        if (managedObjUIDs != null) {
            for (String uid : managedObjUIDs) {
                TPDBaseObject obj = uid == null ? null : TPDApi.getInstance().getObject(uid);
                if (obj != null && obj.getArrayUID() != null) {
                    validateDomainAccessible(baseUri, sessionToken, obj.getArrayUID(), obj.getDomain());
                }
            }
        }
    }

    /** The yes/no form of {@link #checkUserPermissions}. */
    public static boolean validateUserPermissions(URI baseUri, String sessionToken, String systemWWN, String domain,
            List<String> managedObjUIDs, TPDOperation operation) {
        try {
            checkUserPermissions(baseUri, sessionToken, systemWWN, domain, managedObjUIDs, operation);
            return true;
        } catch (BaseException e) {
            return false;
        }
    }

    private static BaseException forbidden(String message, String code, String... args) {
        return new BaseException(message, FORBIDDEN).setExtendedErrorMessage(code, args);
    }

    private static synchronized Map<String, Session> table() throws BaseException {
        if (sessions == null) {
            sessions = load();
        }
        return sessions;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Session> load() throws BaseException {
        InputStream in = SessionCommunicator.class.getResourceAsStream(SESSIONS_RESOURCE);
        if (in == null) {
            throw new BaseException("Session table " + SESSIONS_RESOURCE + " not found on the classpath.");
        }
        try {
            Map<String, Object> root = new ObjectMapper().readValue(in, Map.class);
            Map<String, Session> ret = new LinkedHashMap<String, Session>();
            for (Map<String, Object> row : (List<Map<String, Object>>) root.get("sessions")) {
                Map<String, String> roles = new LinkedHashMap<String, String>();
                Map<String, String> systems = (Map<String, String>) row.get("systems");
                if (systems != null) {
                    roles.putAll(systems);
                }
                Map<String, Set<String>> domains = new LinkedHashMap<String, Set<String>>();
                Map<String, List<String>> rowDomains = (Map<String, List<String>>) row.get("domains");
                if (rowDomains != null) {
                    for (Map.Entry<String, List<String>> e : rowDomains.entrySet()) {
                        domains.put(e.getKey(), new LinkedHashSet<String>(e.getValue()));
                    }
                }
                ret.put((String) row.get("token"), new Session(roles, domains));
            }
            return ret;
        } catch (IOException | RuntimeException e) {
            throw new BaseException("Cannot read the session table " + SESSIONS_RESOURCE + ": " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
