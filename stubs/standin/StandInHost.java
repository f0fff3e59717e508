// Stand-in for Jira, the host, which cannot be had here: it keeps the host's state read from a JSON data file,
// loads the plug-in by its atlassian-plugin.xml as the host does, and serves it with Jetty and Jersey on localhost.
package standin;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.ofbiz.OfBizDelegator;
import com.atlassian.jira.workflow.DraftWorkflowStore;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.opensymphony.workflow.loader.ActionDescriptor;

import fr.zalnolia.jira.fixscreens.bc.FixedDraftWorkflowManager;
import fr.zalnolia.jira.fixscreens.bc.FixedOfBizDraftWorkflowStore;
import fr.zalnolia.jira.fixscreens.rest.FixScreenResources;

import jakarta.servlet.DispatcherType;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.ofbiz.core.entity.GenericValue;
import org.w3c.dom.Element;

public final class StandInHost {
    private static final Logger log = Logger.getLogger(StandInHost.class);
    private static final String SCREEN_ID = "jira.fieldscreen.id";

    /** The host's state as the data file holds it: workflows and drafts (by parent) map their actions to a screen id. */
    record Data(Map<Long, String> screens, Map<String, List<Long>> screenSchemes,
                Map<String, Map<String, Long>> workflows, Map<String, Map<String, Long>> drafts) {
    }

    /** A screen of the host, as its screens list gives it: deletable only when expanded. */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public record Screen(Long id, String name, Boolean deletable) implements FieldScreen {
    }

    /** A workflow of the host, or a draft of one; workflows compare by name. */
    record Workflow(String name, List<ActionDescriptor> actions) implements JiraWorkflow {
        @Override
        public Collection<ActionDescriptor> getActionsForScreen(final FieldScreen _fieldScreen) {
            final String screenId = String.valueOf(((Screen) _fieldScreen).id());
            return this.actions.stream().filter(action -> screenId.equals(action.getMetaAttributes().get(SCREEN_ID))).toList();
        }

        @Override
        public int compareTo(final JiraWorkflow _other) {
            return this.name.compareTo(((Workflow) _other).name);
        }
    }

    /** Stand-in for the host's own GET /rest/api/2/screens: the screens, flagged deletable (in no screen scheme) when expand names it. */
    @Path("/screens")
    @Produces("application/json")
    public record ScreensResource(Collection<Screen> screens, FieldScreenSchemeManager fieldScreenSchemeManager) {
        /**
         * @param _expand what to expand, comma separated.
         * @return the screens as id and name, with a deletable flag when expanded.
         */
        @GET
        public List<Screen> getScreens(@QueryParam("expand") final String _expand) {
            final boolean deletable = _expand != null && Arrays.asList(_expand.split(",")).contains("deletable");
            return this.screens.stream().map(screen -> new Screen(screen.id(), screen.name(),
                    deletable ? this.fieldScreenSchemeManager.getFieldScreenSchemes(screen).isEmpty() : null)).toList();
        }
    }

    private static Map<String, JiraWorkflow> toWorkflows(final Map<String, Map<String, Long>> _workflows) {
        final Map<String, JiraWorkflow> workflows = new TreeMap<>();
        _workflows.forEach((name, screenIdsByAction) -> {
            final List<ActionDescriptor> actions = new ArrayList<>();
            screenIdsByAction.forEach((actionName, screenId) -> {
                final ActionDescriptor action = new ActionDescriptor();
                action.setName(actionName);
                action.getMetaAttributes().put(SCREEN_ID, String.valueOf(screenId));
                actions.add(action);
            });
            workflows.put(name, new Workflow(name, actions));
        });
        return workflows;
    }

    /**
     * Puts the host's components, made over the data file, where ComponentAccessor finds them; then creates the
     * plug-in's classes and serves its REST module and servlet filter as its descriptor says.
     *
     * @param _dataFile path of the JSON data file.
     * @param _port port on localhost; 0 picks a free one.
     * @return the started server.
     */
    public static Server start(final String _dataFile, final int _port) throws Exception {
        final Data data = new ObjectMapper().readValue(new File(_dataFile), Data.class);
        final Map<Long, Screen> screens = new TreeMap<>();
        data.screens().forEach((id, name) -> screens.put(id, new Screen(id, name, null)));
        final Map<String, JiraWorkflow> workflows = toWorkflows(data.workflows());
        final Map<String, JiraWorkflow> drafts = toWorkflows(data.drafts());

        final FieldScreenManager fieldScreenManager = screens::get;
        final FieldScreenSchemeManager fieldScreenSchemeManager = _fieldScreen -> data.screenSchemes().entrySet().stream()
                .filter(scheme -> scheme.getValue().contains(((Screen) _fieldScreen).id())).map(Map.Entry::getKey).toList();
        final WorkflowManager workflowManager = new WorkflowManager() {
            @Override
            public JiraWorkflow getWorkflow(final String _name) {
                return workflows.get(_name);
            }

            @Override
            public Collection<JiraWorkflow> getWorkflows() {
                return workflows.values();
            }
        };
        final OfBizDelegator ofBizDelegator = (_entityName, _condition, _fieldsToSelect) -> "DraftWorkflow".equals(_entityName)
                ? drafts.keySet().stream().map(parentName -> new GenericValue(Map.of("parentname", parentName))).toList()
                : List.of();
        ComponentAccessor.COMPONENTS.putAll(Map.of(FieldScreenManager.class, fieldScreenManager, FieldScreenSchemeManager.class, fieldScreenSchemeManager,
                WorkflowManager.class, workflowManager, DraftWorkflowStore.class, (DraftWorkflowStore) drafts::get, OfBizDelegator.class, ofBizDelegator));

        final FixedDraftWorkflowManager fixedDraftWorkflowManager = new FixedDraftWorkflowManager(new FixedOfBizDraftWorkflowStore(ofBizDelegator));
        final FixScreenResources fixScreenResources = new FixScreenResources(workflowManager, fieldScreenSchemeManager, fieldScreenManager, fixedDraftWorkflowManager);

        final Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInHost.class.getResourceAsStream("/atlassian-plugin.xml")).getDocumentElement();
        final Element rest = (Element) plugin.getElementsByTagName("rest").item(0);
        final Element filter = (Element) plugin.getElementsByTagName("servlet-filter").item(0);
        final ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ServletContainer(new ResourceConfig().registerInstances(fixScreenResources))),
                "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");
        context.addServlet(new ServletHolder(new ServletContainer(new ResourceConfig().registerInstances(new ScreensResource(screens.values(), fieldScreenSchemeManager)))),
                "/rest/api/2/*");
        context.addFilter(filter.getAttribute("class"), filter.getElementsByTagName("url-pattern").item(0).getTextContent(), EnumSet.of(DispatcherType.REQUEST));

        final Server server = new Server(new InetSocketAddress("localhost", _port));
        server.setHandler(context);
        server.start();
        return server;
    }

    /**
     * Starts the stand-in host until it is stopped.
     *
     * @param _args the data file (default stubs/sample-data.json), then the port (default 2990).
     */
    public static void main(final String[] _args) throws Exception {
        BasicConfigurator.configure();
        final Server server = start(_args.length > 0 ? _args[0] : "stubs/sample-data.json", _args.length > 1 ? Integer.parseInt(_args[1]) : 2990);
        log.info("Stand-in host serving on " + server.getURI());
        server.join();
    }
}
