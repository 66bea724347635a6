/*
 * Starts the web.xml PrimaryAction DispatcherServlet and DWR servlet once, on one shared mock
 * servlet context. OrderApplication is appended to contextConfigLocation and the order classes to
 * DWR's classes list. Page acts as a browser. Its constructor fetches a DWR script session id
 * through __System.generateId. call and upload then build ordered DWR form fields, and send posts
 * them through the DWR servlet with the page's session and DWRSESSIONID cookie. Each request takes
 * the next batchId.
 */
package cz.drabevex.mvc.context;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;

import org.directwebremoting.servlet.DwrServlet;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.FrameworkServlet;
import org.springframework.web.util.UriUtils;

import spring.WebXml;

/** The test application in the servlets of web.xml: its configuration added to PrimaryAction, its classes to DWR. */
public final class TestApplication {

    /**
     * The one context that holds both servlets and the published Spring context.
     */
    static final MockServletContext SERVLET_CONTEXT = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());

    /**
     * Null until spring() first runs, and doubles as the started flag.
     */
    private static DwrServlet dwr;

    private TestApplication() {
    }

    /**
     * Synchronized so that concurrent first callers start the servlets only once.
     */
    static synchronized WebApplicationContext spring() throws Exception {
        if (dwr == null) {
            WebXml.start(new DispatcherServlet(), "PrimaryAction", SERVLET_CONTEXT, "contextConfigLocation", OrderApplication.class.getName());
            dwr = WebXml.start(new DwrServlet(), "dwr", SERVLET_CONTEXT, "classes",
                    OrderBeanContext.class.getName() + "," + Order.class.getName() + "," + Order.Item.class.getName());
        }
        // FrameworkServlet publishes its context under this prefix plus the servlet name, here
        // PrimaryAction.
        return (WebApplicationContext) SERVLET_CONTEXT.getAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "PrimaryAction");
    }

    /** A browser page that calls OrderBeanContext through DWR. */
    public static final class Page {

        /**
         * Captures the quoted third argument of handleCallback("0","0","…") in the generateId
         * reply.
         */
        private static final Pattern ID = Pattern.compile("handleCallback\\(\"0\",\"0\",\"([^\"]+)\"\\)");

        /**
         * Each Page has its own session, shared by all of its requests.
         */
        private final MockHttpSession session = new MockHttpSession(SERVLET_CONTEXT);

        private final String address;

        /**
         * Stays null during the generateId request, so fields sends an empty scriptSessionId and
         * no cookie is set.
         */
        private String dwrSessionId;

        private int batchId;

        public Page(String address) throws Exception {
            // Makes sure dwr is started before send uses it.
            spring();
            this.address = address;
            Matcher id = ID.matcher(this.send("generateId", "plaincall", this.fields("__System", "generateId"), "text/plain"));
            // If the reply has no match, group(1) throws IllegalStateException.
            id.find();
            this.dwrSessionId = id.group(1);
        }

        /** Stores an order in the application's service, as a saved one. */
        public static void saveOrder(int id, String name) throws Exception {
            // Gets the same service bean that the servlets use, so the order is visible to pages.
            OrderService service = spring().getBean(OrderService.class);
            Order order = new Order();
            order.setId(id);
            order.setName(name);
            service.save(order);
        }

        public MockHttpSession session() {
            return this.session;
        }

        /** @param params DWR parameters, e.g. {@code string:name} */
        public String call(String method, String... params) throws Exception {
            Map<String, String> fields = this.fields("OrderBeanContext", method);
            for (int i = 0; i < params.length; i++) {
                // For example, call("getProperty","string:name") sends c0-param0=string:name.
                fields.put("c0-param" + i, params[i]);
            }
            return this.send(method, "plaincall", fields, "text/plain");
        }

        public String upload(String property, String fileName, String content) throws Exception {
            Map<String, String> fields = this.fields("OrderBeanContext", "uploadFile");
            fields.put("c0-param0", "string:" + property);
            // The key carries the filename and a Content-Type line into the part header that send
            // writes, so DWR receives this field as a file part.
            fields.put("c0-param1\"; filename=\"" + fileName + "\"\r\nContent-Type: text/plain", content);
            // Boundary b matches the --b markers that send writes.
            return this.send("uploadFile", "htmlcall", fields, "multipart/form-data; boundary=b");
        }

        private Map<String, String> fields(String script, String method) {
            // LinkedHashMap keeps insertion order, so the body lines go out in a fixed order
            // starting with callCount.
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("callCount", "1");
            fields.put("c0-scriptName", script);
            fields.put("c0-methodName", method);
            fields.put("c0-id", "0");
            // Post-increment, so the first request gets batchId 0.
            fields.put("batchId", String.valueOf(this.batchId++));
            fields.put("instanceId", "0");
            fields.put("nextReverseAjaxIndex", "0");
            fields.put("page", UriUtils.encode(this.address, "UTF-8"));
            // The generated id plus /page, or empty during the id request.
            fields.put("scriptSessionId", this.dwrSessionId == null ? "" : this.dwrSessionId + "/page");
            return fields;
        }

        private String send(String method, String kind, Map<String, String> fields, String contentType) throws Exception {
            boolean multipart = contentType.startsWith("multipart");
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (multipart) {
                    body.append("--b\r\nContent-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n")
                            .append(field.getValue()).append("\r\n");
                } else {
                    // A plain call sends one key=value line per field.
                    body.append(field.getKey()).append('=').append(field.getValue()).append('\n');
                }
            }
            body.append(multipart ? "--b--\r\n" : "");
            // For example, /call/plaincall/OrderBeanContext.getProperty.dwr.
            String path = "/call/" + kind + "/" + fields.get("c0-scriptName") + "." + method + ".dwr";
            MockHttpServletRequest request = new MockHttpServletRequest(SERVLET_CONTEXT, "POST", "/dwr" + path);
            request.setServletPath("/dwr");
            // The servlet path and path info are split, so DWR sees /call/… as the path info.
            request.setPathInfo(path);
            request.setContentType(contentType);
            request.setContent(body.toString().getBytes(StandardCharsets.UTF_8));
            request.setSession(this.session);
            if (this.dwrSessionId != null) {
                request.setCookies(new Cookie("DWRSESSIONID", this.dwrSessionId));
            }
            MockHttpServletResponse response = new MockHttpServletResponse();
            dwr.service(request, response);
            return response.getContentAsString();
        }
    }
}
