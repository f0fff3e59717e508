package fr.zalnolia.jira.fixscreens.rest;

import com.atlassian.annotations.security.AdminOnly;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.rest.api.http.CacheControl;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.workflow.loader.ActionDescriptor;

import fr.zalnolia.jira.fixscreens.bc.FixedDraftWorkflowManager;
import fr.zalnolia.jira.fixscreens.rest.beans.ScreensBean;

import jakarta.inject.Inject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

@Path("/screens")
@AdminOnly
@Consumes("application/json")
@Produces("application/json")
public class FixScreenResources {
    private Logger log = Logger.getLogger(FixScreenResources.class);
    private final FixedDraftWorkflowManager fixedDraftWorkflowManager;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final FieldScreenManager fieldScreenManager;

    /**
     * Constructor.
     *
     * @param _workflowManager         workflow manager
     * @param _fieldScreenSchemeManager a field allowing to retrieve the screen schemes associated to our screens.
     * @param _fieldScreenManager       manager to retrieve the field screens by their ID's.
     */
    @Inject
    public FixScreenResources(final WorkflowManager _workflowManager, final FieldScreenSchemeManager _fieldScreenSchemeManager, final FieldScreenManager _fieldScreenManager,
                              final FixedDraftWorkflowManager _fixedDraftWorkflowManager) {
        this.fieldScreenSchemeManager = _fieldScreenSchemeManager;
        this.fieldScreenManager = _fieldScreenManager;
        this.fixedDraftWorkflowManager = _fixedDraftWorkflowManager;
    }

    private class CheckContext {
        private ScreensBean screensBean;
        private ScreensBean deletableScreens = new ScreensBean();
        private List<JiraWorkflow> allWorkflowsIncludingDrafts = null;


        public CheckContext(final ScreensBean _screensBean) {
            this.screensBean = _screensBean;
        }

        public List<JiraWorkflow> getAllWorkflowsIncludingDrafts() {
            if (allWorkflowsIncludingDrafts == null) {
                allWorkflowsIncludingDrafts = fixedDraftWorkflowManager.getWorkflowsIncludingDrafts();
            }
            return allWorkflowsIncludingDrafts;
        }

        public ScreensBean getScreensBean() {
            return screensBean;
        }

        public ScreensBean getDeletableScreens() {
            return deletableScreens;
        }

        public void setDeletableScreens(ScreensBean deletableScreens) {
            this.deletableScreens = deletableScreens;
        }

    }

    /**
     * Check if the given screens ID's are deletable
     *
     * @param _screensBean bean holding the ID's to check.
     * @param _request http request.
     * @param _uriInfo uri info.
     * @return returns a collection of deletable screen ID's, if there are!
     */
    @POST
    @Path("checkDeletable")
    public Response checkDeletableScreens(final ScreensBean _screensBean, @Context final HttpServletRequest _request, @Context final UriInfo _uriInfo) {
        CheckContext checkContext = new CheckContext(_screensBean);

        ScreensBean deletableScreens = getDeletableFieldScreens(checkContext);
        return Response.ok(deletableScreens).cacheControl(CacheControl.never()).build();
    }

    /**
     * Retrieve a screen given its ID from the actual screens in JIRA.
     *
     * @param _screenId identifier of the screen to retrieve.
     * @return an Optional holding the screen if exists.
     */
    private Optional<FieldScreen> getScreenById(Long _screenId) {
        return Optional.ofNullable(fieldScreenManager.getFieldScreen(_screenId));
    }

    /**
     * Checks which screens among the managed ones can be deleted.
     *
     * @param _checkContext class holding the context of the check: e.g. passed screen ID's in POST, deletable.
     * @return The screens that can be deleted among the given ones.
     */
    public ScreensBean getDeletableFieldScreens(CheckContext _checkContext) {

        for (Long screenId : _checkContext.getScreensBean().getScreenIds()) {
            final ServiceOutcome<Boolean> isFieldScreenDeletable = this.isFieldScreenDeletable(screenId, _checkContext);
            if (isFieldScreenDeletable.isValid()) {
                if (isFieldScreenDeletable.get()) {
                    _checkContext.getDeletableScreens().getScreenIds().add(screenId);
                }
            } else {
                log.error("Screen " + screenId + " is unknown!");
            }
        }

        return _checkContext.getDeletableScreens();
    }

    /**
     * Checks if a field screen is deletable. A screen is deletable; it doesn't belong to any screen scheme and is not associated to any workflow.
     *
     * @param _screenId identifier of the screen to check.
     * @return a service outcome holding a boolean.
     */
    public ServiceOutcome<Boolean> isFieldScreenDeletable(Long _screenId, CheckContext _checkContext) {
        Optional<FieldScreen> screen = getScreenById(_screenId);

        if (!screen.isPresent()) {

            return ServiceOutcomeImpl.ok(false);
        }

        final boolean hasScreenSchemes = !this.fieldScreenSchemeManager.getFieldScreenSchemes(screen.get()).isEmpty();

        if (hasScreenSchemes) {
            return ServiceOutcomeImpl.ok(false);
        }

        for (JiraWorkflow jiraWorkflow : _checkContext.getAllWorkflowsIncludingDrafts()) {

            final Collection<ActionDescriptor> actions = jiraWorkflow.getActionsForScreen(screen.get());

            if (!actions.isEmpty()) {
                return ServiceOutcomeImpl.ok(false);
            }
        }

        return ServiceOutcomeImpl.ok(true);
    }
}
