/*
 * Reads call lines from a file or standard input, matches each to a public method of one of three
 * logic modules by name and argument count, converts the JSON arguments to the method's parameter
 * types and prints the result as JSON followed by the actions each returned object allows. main
 * builds one host and hands every line to run. run picks the method, convert fills its parameters
 * (URI parameters from baseUri, array-model objects looked up by UID), and render writes the
 * result through json and allowedActions. The mapper, the modules and the URI values are built
 * once and shared by all lines. A --model file is loaded in main before the host and its modules
 * are created, and one performance call is sent apart to a static method.
 */
import com.hp.tpd.remotecopy.logic.tpd.DeviceRemoteCopyLogicV1;
import com.hp.tpd.remotecopy.logic.util.AuthorizationCommand;
import com.hp.tpd.remotecopy.logic.util.BasicSessionAuthCommand;
import com.hp.tpd.remotecopy.logic.util.RCLinksGraphUtil;
import com.hp.tpd.remotecopy.uiview.logic.tpd.DeviceRemoteCopyGraphLogicV1;
import com.hp.tpd.remotecopy.uiview.logic.tpd.DeviceRemoteCopyViewLogicV1;
import com.hp.tpd.remotecopy.web.v1.model.SystemPerformanceDataElementViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.annotations.HypermediaLinkDisabler;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.base.TPDBaseObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.type.TypeFactory;
import org.jboss.resteasy.spi.ResteasyUriInfo;

/**
 * Example host program: does the management server's part for the three remote copy logic modules.
 * It creates the modules over the array model, then runs calls, one a line:
 * {@code name [arg, ...]} with the arguments as a JSON array. Parameters of type URI are not
 * written: the host fills them with its request URI, as the server does. A line
 * {@code RCLinksGraphUtil.getRcLinksPerformanceGraphData ["selectedSystems", "token"]} asks the
 * performance-report module for the links' data. Where two modules have a call of the same name and
 * arity, the module's interface name goes before it: {@code RemoteCopyViewLogic.getGroupCombos [...]}.
 *
 * Usage: RemoteCopyHost [--model arrays.json] [calls-file]   (calls from standard input without a file)
 */
public class RemoteCopyHost {

    /**
     * One mapper reads every argument array and writes every result; the constructor configures it
     * before any line runs.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Searched in list order, so when an unqualified name and arity match in two modules, the
     * earlier module's method is called.
     */
    private final List<Object> modules;
    private final URI baseUri = URI.create(ServerConfig.getUrlBase() + "/api/v1/");
    /**
     * Request info with an empty request URI under baseUri, passed to the link disabler methods
     * and to the performance call.
     */
    private final UriInfo uriInfo = new ResteasyUriInfo(baseUri, URI.create(""));

    public RemoteCopyHost() {
        // With static typing, nested values are written by their declared types, so a property
        // declared as a model interface sends only that interface's properties.
        mapper.configure(SerializationConfig.Feature.USE_STATIC_TYPING, true);
        // An object with nothing to write becomes {} instead of an error.
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        // A model publishes what it annotates, as the server sends it.
        mapper.configure(SerializationConfig.Feature.AUTO_DETECT_GETTERS, false);
        mapper.configure(SerializationConfig.Feature.AUTO_DETECT_IS_GETTERS, false);
        // The list order set here is the search order used by run.
        modules = Arrays.<Object>asList(new DeviceRemoteCopyLogicV1(), new DeviceRemoteCopyViewLogicV1(),
                new DeviceRemoteCopyGraphLogicV1());
    }

    public static void main(String[] args) throws Exception {
        int next = 0;
        // --model is honoured only as the first of at least two arguments: "--model m.json
        // calls.txt" gives next = 2 and reads calls.txt, while "calls.txt" alone gives next = 0.
        if (args.length > 1 && "--model".equals(args[0])) {
            TPDApi.load(args[1]);
            next = 2;
        }
        RemoteCopyHost host = new RemoteCopyHost();
        // try-with-resources closes the file or standard input after the last line.
        try (BufferedReader in = new BufferedReader(next < args.length ? new FileReader(args[next])
                : new InputStreamReader(System.in))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Each line is echoed before its result so the output pairs them.
                System.out.println("> " + line);
                System.out.println(host.run(line));
            }
        }
    }

    /**
     * Runs one call line and returns what the server would send: the result as JSON, followed by
     * the actions allowed on each cluster and group combo in it, or the error.
     */
    public String run(String line) throws Exception {
        // The name ends at the first space and the rest must be one JSON array; a line with no
        // space runs with []. readTree sits outside the try, so malformed JSON leaves run as an
        // IOException and ends main.
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        JsonNode args = mapper.readTree(space < 0 ? "[]" : line.substring(space + 1));
        try {
            // Matched by full name before any module lookup. With fewer than two arguments
            // args.get returns null, and the NullPointerException becomes an error line below.
            if (name.equals("RCLinksGraphUtil.getRcLinksPerformanceGraphData")) {
                return performanceData(args.get(0).getTextValue(), args.get(1).getTextValue());
            }
            // "RemoteCopyViewLogic.getGroupCombos" gives "getGroupCombos"; with no dot indexOf is
            // -1 and the whole name stays.
            String call = name.substring(name.indexOf('.') + 1);
            for (Object module : modules) {
                // A qualified name matches only a module whose first implemented interface has
                // that simple name; an unqualified name tries every module.
                if (name.contains(".") && !name.startsWith(module.getClass().getInterfaces()[0].getSimpleName() + ".")) {
                    continue;
                }
                // The first public method, inherited ones included, whose name matches and whose
                // non-URI parameter count equals the argument count is invoked; getMethods has no
                // set order, so overloads of equal arity are not told apart.
                for (Method method : module.getClass().getMethods()) {
                    if (method.getName().equals(call) && arity(method) == args.size()) {
                        Object result = method.invoke(module, convert(method, args));
                        return render(result, method.getGenericReturnType(), session(args));
                    }
                }
            }
            // Reached when no module has a matching method.
            return "error: no call " + name + " with " + args.size() + " arguments";
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof BaseException) {
                BaseException be = (BaseException) cause;
                return "error " + be.getStatus() + " " + be.getExtendedErrorCode() + ": " + be.getMessage();
            }
            return "error: " + cause;
        } catch (IllegalArgumentException e) {
            return "error: " + e.getMessage();
        } catch (RuntimeException e) {
            return "error: " + e;
        } catch (IOException e) {
            return "error: the result cannot be sent: " + e.getMessage();
        }
    }

    /**
     * Counts the values a call line must supply; URI parameters are filled by convert, so (URI,
     * String, String) has arity 2.
     */
    private static int arity(Method method) {
        int n = 0;
        for (Class<?> type : method.getParameterTypes()) {
            n += type == URI.class ? 0 : 1;
        }
        return n;
    }

    /** The session of a call is its first text argument, as every call of the modules has it. */
    private static String session(JsonNode args) {
        for (JsonNode arg : args) {
            if (arg.isTextual()) {
                return arg.getTextValue();
            }
        }
        // With no text argument the session is null and is passed on as is.
        return null;
    }

    /**
     * The arguments of a call. An array-model object (or a list of them) is written as its UID (a
     * list of UIDs) and handed in as the model's own object, as the server hands in what it holds.
     */
    private Object[] convert(Method method, JsonNode args) {
        // values follows the method's parameters while next walks the JSON arguments, which skip
        // URI parameters, so the two indexes differ after the first URI.
        Type[] types = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> raw = method.getParameterTypes()[i];
            if (raw == URI.class) {
                values[i] = baseUri;
                continue;
            }
            // The arity check in run guarantees next stays within args.
            JsonNode arg = args.get(next++);
            // For List<String> this is String; null for a parameter that is not parameterized.
            Type element = types[i] instanceof ParameterizedType
                    ? ((ParameterizedType) types[i]).getActualTypeArguments()[0] : null;
            try {
                // A JSON null becomes null for any parameter; for a primitive parameter invoke
                // then refuses it.
                if (arg.isNull()) {
                    values[i] = null;
                } else if (raw == JsonActionParameters.class) {
                    // Receives the argument's JSON text unparsed.
                    values[i] = new JsonActionParameters<Object>(arg.toString());
                } else if (raw.isEnum()) {
                    // Needs the exact constant name; a wrong name or a non-text argument throws
                    // and is rewrapped below.
                    values[i] = enumValue(raw, arg.getTextValue());
                } else if (TPDBaseObject.class.isAssignableFrom(raw)) {
                    // A single array-model object is given as its UID string and looked up in the
                    // loaded model.
                    values[i] = arrayObject(arg, raw);
                } else if (List.class.isAssignableFrom(raw) && element instanceof Class
                        && TPDBaseObject.class.isAssignableFrom((Class<?>) element)) {
                    // A list of model objects must be a JSON array of UIDs, looked up one by one
                    // in order.
                    if (!arg.isArray()) {
                        throw new IllegalArgumentException("a list of UIDs is wanted");
                    }
                    List<Object> objects = new ArrayList<>();
                    for (JsonNode uid : arg) {
                        objects.add(arrayObject(uid, (Class<?>) element));
                    }
                    values[i] = objects;
                } else if (element != null) {
                    // Read by the full generic type, so List<Long> gets Long elements rather than
                    // the mapper's default number types.
                    values[i] = mapper.readValue(arg, TypeFactory.type(types[i]));
                } else {
                    values[i] = mapper.readValue(arg, raw);
                }
            } catch (IOException | RuntimeException e) {
                // next has already been incremented, so the message numbers the JSON arguments
                // from 1.
                throw new IllegalArgumentException("argument " + next + " cannot be converted to "
                        + types[i].getTypeName() + ": " + e.getMessage(), e);
            }
        }
        return values;
    }

    /**
     * A missing UID and an object of another class both fail the instance check, since isInstance
     * of null is false, and are reported the same way.
     */
    private static TPDBaseObject arrayObject(JsonNode uid, Class<?> type) {
        TPDBaseObject object = TPDApi.getInstance().getObject(uid.getTextValue());
        if (!type.isInstance(object)) {
            throw new IllegalArgumentException("no " + type.getSimpleName() + " with UID " + uid);
        }
        return object;
    }

    /**
     * Raw casts let Enum.valueOf take a class known only at run time; convert passes only classes
     * whose isEnum is true.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class<Enum>) type, name);
    }

    /**
     * A non-collection result, null included, is handled as a one-item list; each item with at
     * least one allowed action adds one line keyed by its UID.
     */
    private String render(Object result, Type type, String session) throws Exception {
        Collection<?> items = result instanceof Collection ? (Collection<?>) result : Arrays.asList(result);
        StringBuilder out = new StringBuilder();
        if (result instanceof Collection) {
            // Each element is sent as the model it implements, as a list of Object or a raw list
            // tells nothing of it.
            List<String> elements = new ArrayList<>();
            for (Object item : items) {
                elements.add(json(item));
            }
            // Appending the list uses its toString, [a, b], with each element already JSON; an
            // empty collection gives [].
            out.append(elements);
        } else {
            out.append(json(result));
        }
        for (Object item : items) {
            Map<String, Boolean> allowed = allowedActions(item, session);
            if (!allowed.isEmpty()) {
                // uid is reached only for items that have actions, so items without getUID fail
                // only if they also have such methods.
                out.append("\n  allowed ").append(uid(item)).append(": ").append(allowed);
            }
        }
        return out.toString();
    }

    /** Writes an object as the REST model (an interface of a model package) that it implements. */
    private String json(Object value) throws Exception {
        if (value == null) {
            return "null";
        }
        Class<?> type = value.getClass();
        // Walks from the runtime class through its superclasses, checking only each class's
        // directly declared interfaces; the loop condition stops the walk once type changes, since
        // break leaves only the inner loop. A class with no matching interface is written as
        // itself.
        for (Class<?> c = value.getClass(); c != null && type == value.getClass(); c = c.getSuperclass()) {
            for (Class<?> model : c.getInterfaces()) {
                // A model interface that declares no getter would send an empty object.
                if (model.getName().contains(".model.") && Arrays.stream(model.getDeclaredMethods())
                        .anyMatch(m -> m.getName().matches("(get|is)[A-Z]\\w*"))) {
                    type = model;
                    break;
                }
            }
        }
        // The typed writer limits the output to the chosen type's properties, and with getter
        // detection off, to its annotated ones.
        return mapper.typedWriter(type).writeValueAsString(value);
    }

    private static String uid(Object item) throws Exception {
        // Read by reflection because the items share no common type here; a null UID prints
        // "null".
        return String.valueOf(item.getClass().getMethod("getUID").invoke(item));
    }

    /**
     * The actions that a returned object allows the session: its {@link HypermediaLinkDisabler}
     * methods by their link, and its is...Allowed(AuthorizationCommand) methods by their name.
     */
    Map<String, Boolean> allowedActions(Object item, String session) throws Exception {
        // LinkedHashMap keeps the sorted method order in the output.
        Map<String, Boolean> allowed = new LinkedHashMap<>();
        if (item == null) {
            return allowed;
        }
        // One authorization command per item, built from baseUri and the session.
        AuthorizationCommand auth = new BasicSessionAuthCommand(baseUri, session);
        List<Method> methods = new ArrayList<>(Arrays.asList(item.getClass().getMethods()));
        // getMethods has no fixed order; sorting by name makes the printed map stable.
        methods.sort((a, b) -> a.getName().compareTo(b.getName()));
        for (Method method : methods) {
            HypermediaLinkDisabler link = method.getAnnotation(HypermediaLinkDisabler.class);
            if (link != null) {
                // Annotated methods are invoked with (UriInfo, session) and their Boolean result
                // stored under the link's rel.
                allowed.put(link.rel(), (Boolean) method.invoke(item, uriInfo, session));
            } else if (method.getName().matches("is\\w+Allowed")
                    && Arrays.equals(method.getParameterTypes(), new Class<?>[] { AuthorizationCommand.class })) {
                // Only is...Allowed methods whose sole parameter is an AuthorizationCommand are
                // called; their result is stored under the method name.
                allowed.put(method.getName(), (Boolean) method.invoke(item, auth));
            }
        }
        return allowed;
    }

    /**
     * Calls the static util with the shared uriInfo, null as its third argument and "en"; a result
     * without performance data prints a fixed line instead of JSON.
     */
    private String performanceData(String selectedSystems, String session) throws Exception {
        RCLinksGraphUtil.RcLinksPerformanceData data = RCLinksGraphUtil.getRcLinksPerformanceGraphData(
                selectedSystems, uriInfo, null, "en", session);
        if (data.getPerformaceData() == null) {
            return "no performance data";
        }
        // Wrapped in the view model before writing, through the plain mapper rather than
        // typedWriter.
        return mapper.writeValueAsString(new SystemPerformanceDataElementViewV1(data.getPerformaceData()));
    }
}
