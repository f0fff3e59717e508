/*
 * Checks the plug-in's jobs end to end against one host that StandInHost starts over the sample
 * data before any test and stops after all of them. Each HTTP test reaches that host through send
 * with a real client. The tests cover the REST check for deletable screens, the filter that trims
 * the host's screens list, and the draft workflow manager.
 */
package fr.zalnolia.jira.fixscreens;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.ofbiz.OfBizDelegator;

import fr.zalnolia.jira.fixscreens.bc.FixedDraftWorkflowManager;
import fr.zalnolia.jira.fixscreens.bc.FixedOfBizDraftWorkflowStore;
import fr.zalnolia.jira.fixscreens.filter.DisableExpanDeletableFilter;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Proxy;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** The jobs, through the plug-in loaded into the stand-in host over the sample data. */
class FixScreensTest {
    private static Server server;

    @BeforeAll
    static void startHost() throws Exception {
        // Port 0 lets the server pick a free port. start also fills ComponentAccessor, and
        // draftOfUnknownParentIsRefused reads its OfBizDelegator from there.
        server = StandInHost.start("stubs/sample-data.json", 0);
    }

    @AfterAll
    static void stopHost() throws Exception {
        server.stop();
    }

    private static HttpResponse<String> send(final HttpRequest.Builder _request, final String _path) throws Exception {
        // The path is resolved against the server's URI, so requests reach whichever port was
        // picked.
        return HttpClient.newHttpClient().send(_request.uri(server.getURI().resolve(_path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void onlyExistingScreensUsedByNoSchemeWorkflowOrDraftAreDeletable() throws Exception {
        // 1: in a screen scheme, 2: shown by a workflow's action, 3: shown only by a draft's action, 4: unused, 99: unknown
        HttpResponse<String> response = send(HttpRequest.newBuilder().header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"screenIds\":[1,2,3,4,99]}")), "/rest/fixscreens/1.0/screens/checkDeletable");
        assertEquals(200, response.statusCode());
        // The body keeps only the ids that pass every check, here just 4.
        assertEquals("{\"screenIds\":[4]}", response.body());
        // The answer must not be cached, since whether a screen can be deleted changes with
        // schemes and workflows.
        assertTrue(response.headers().firstValue("Cache-Control").orElse("").contains("no-cache"));
    }

    @Test
    void screensListDropsCommaDeletableFromExpand() throws Exception {
        // The filter removes deletable from a comma-separated expand before the screens resource
        // reads it, so that resource computes no flag and omits the null field.
        assertFalse(send(HttpRequest.newBuilder(), "/rest/api/2/screens?expand=tabs,deletable").body().contains("deletable"));
        // A lone expand=deletable still reaches the resource, so the flag is computed.
        assertTrue(send(HttpRequest.newBuilder(), "/rest/api/2/screens?expand=deletable").body().contains("\"deletable\":true"));
        assertTrue(send(HttpRequest.newBuilder(), "/rest/api/2/screens").body().contains("\"name\":\"Old Screen\""));
        // code after the filter that reads the parameter map gets each value as a String array
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getParameter") ? "tabs,deletable" : Map.of("expand", new String[] {"tabs,deletable"}));
        // The filter is called directly with a null response. The proxy gives the raw value to
        // getParameter and the map to every other call, and the chain checks the request it is
        // handed.
        new DisableExpanDeletableFilter().doFilter(request, null, (filtered, response) ->
                assertArrayEquals(new String[] {"tabs"}, (String[]) ((HttpServletRequest) filtered).getParameterMap().get("expand")));
    }

    @Test
    void draftOfUnknownParentIsRefused() {
        // The manager is built by hand over the delegator that the host registered.
        FixedDraftWorkflowManager manager = new FixedDraftWorkflowManager(new FixedOfBizDraftWorkflowStore(ComponentAccessor.getComponentOfType(OfBizDelegator.class)));
        assertEquals(2, manager.getWorkflowsIncludingDrafts().size());
        // A draft asked for under a parent name that does not exist raises an error instead of
        // giving null.
        assertThrows(IllegalArgumentException.class, () -> manager.getDraftWorkflow("No Such Workflow"));
    }
}
