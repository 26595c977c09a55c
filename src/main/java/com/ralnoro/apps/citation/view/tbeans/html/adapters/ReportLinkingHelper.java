package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.util.SimpleTemplate;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionForward;

/**
 * Prepares HTTP actions that carry report links, URL actions and section links. It attaches the
 * originating ROM action so the action can be traced back later.
 */
public class ReportLinkingHelper {
    private static final String ROM_ACTION_KEY = "com.ralnoro.apps.citation.ROM_ACTION_KEY";
    /**
     * Read once when the class loads, and false by default. Changing the property later has no
     * effect until the class loads again.
     */
    private static final boolean _USE_TEMPLATE_FOR_CMD_LINKS = PropertyHelper.getPropertyAsBool("wrs.view.tbeans.html.adapters.report.linking.useTemplateForCMDs", false);

    ReportLinkingHelper() {
    }

    /**
     * Determines the forward destination to be used in an action that implements report-linking
     *
     * @param actionDefinition         The abstract action descriptor that produced the action definition
     * @param httpDestination          The string defining the http destination to be used for the ActionForward
     * @return A redirecting forward for URL actions, otherwise the forward made by ServletUtils
     */
    public static ActionForward prepareReportLinkingDestinationForward(final AbstractAction actionDefinition, final String httpDestination) {

        if (actionDefinition instanceof URLAction) {
            // URL actions are followed with redirect behavior turned on
            ActionForward actionForward = new ActionForward(httpDestination);
            // The redirect makes the browser request the URL itself instead of receiving a
            // server-side forward.
            actionForward.setRedirect(true);
            return actionForward;
        }

        return ServletUtils.makeActionForward(httpDestination);
    }

    public static AbstractAction getROMAction(HttpAction httpAction) {
        return (AbstractAction) httpAction.getValue(ROM_ACTION_KEY);
    }

    private static void setROMAction(HttpAction httpAction, AbstractAction romAction) {
        ActionUtil.assignConstantCustomAttribute(httpAction, ROM_ACTION_KEY, romAction);
        // The ROM object is stored as a hidden attribute so it is never written into a generated
        // URL.
        ActionUtil.makeAttributeVisible(httpAction, ROM_ACTION_KEY, false);
    }

    public static void prepareCommandBasedReportLink(HttpAction httpAction, AbstractAction romAction, DynamicAttributeCommandInterface command) {
        // Prepare the action so that it's given a command reference and also prepare the attributes that we intend to eventually
        // inject in an un-evaluated fashion.
        // Then assign the CITmate ROM action.
        httpAction.setCommand(command);
        // The action is internal and command-driven. Its URL comes either from the template below
        // or from the provider.
        httpAction.setExternal(false);
        if (_USE_TEMPLATE_FOR_CMD_LINKS) {
            SimpleTemplate urlTemplate = newCommandBasedReportLinkTemplate();
            httpAction.setURLTemplate(urlTemplate);
            // The dynamic attributes declared here are exactly the placeholders in
            // _CMD_BASED_REPORT_LINK_PATTERN. They must stay in sync with it.
            ActionUtil.declareDynamicAtrribute(httpAction, "rowIndex", false);
            ActionUtil.declareDynamicAtrribute(httpAction, "columnIndex", false);
            ActionUtil.declareDynamicAtrribute(httpAction, ReportElementActionManager.ACTION_SOURCE_ADAPTER_ID_KEY, false);
        }

        setROMAction(httpAction, romAction);
    }

    // This is the template pattern that is used to deliver a comand-based report link action in AJAX and/or deferred command-evaluation
    // processing contexts.
    private static final String _CMD_BASED_REPORT_LINK_PATTERN = new StringBuilder("javascript:void(cwRL('%").append(ReportElementActionManager.ACTION_SOURCE_ADAPTER_ID_KEY).append("','%CMDID','%APNAME','%rowIndex','%columnIndex','%DYNAMICATTRS{&%DYNAMICATTRS}'))").toString();

    private static SimpleTemplate newCommandBasedReportLinkTemplate() {
        return new SimpleTemplate(_CMD_BASED_REPORT_LINK_PATTERN, '%', '{', '}');
    }

    public static void setupReportLinkingAction(final AbstractAction romAction, final HttpAction httpAction, final VisualAdapterInterface adapterContext, final HttpActionProviderViewInterface linkedViewer) {
        // Report linking actions are prepared as directly followed links.
        prepareDirectlyFollowedReportLinkingAction(romAction, httpAction, adapterContext, linkedViewer);
    }

    /*
     * Called to initialize the parameters that are used in the various variations on the report-linking action.
     */
    public static void prepareDirectlyFollowedReportLinkingAction(final AbstractAction romAction, final HttpAction httpAction, final VisualAdapterInterface adapterContext, final HttpActionProviderViewInterface linkedViewer) {
        // Non-text adapters require a viewer, and only text adapters may pass null. This check
        // does not match the exception message.
        if (!(adapterContext instanceof TextAdapter)) {
            if (null == linkedViewer) {
                throw new IllegalArgumentException("The linkedViewer argument must be null for non-text adapters!");
            }
        }
        // The report-link setup runs before the ROM action is attached. Its failure only disables
        // the action, and the rest of this method still runs.
        if (romAction instanceof ReportLinkAction) {
            _setupReportLinkAction((ReportLinkAction) romAction, httpAction);
        }

        // Assign the CITmate ROM action to the HTTPAction
        setROMAction(httpAction, romAction);

        if (romAction instanceof URLAction) {
            // Declare a placeholder for each external request parameter of the viewer (or of the provider when no
            // viewer is given) and hide it so it doesn't pollute the callback query string with unevaluated parm references.
            HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(adapterContext);
            // When there is no viewer, the provider-wide parameters are used.
            Map xParms = linkedViewer == null ? actionProvider.getExternalRequestParameters() : actionProvider.getExternalRequestParameters(linkedViewer);
            if (null != xParms && false == xParms.isEmpty()) {
                Iterator parmNameItor = xParms.keySet().iterator();
                while (parmNameItor.hasNext()) {
                    String parmName = (String) parmNameItor.next();
                    // Only declare anything that is NOT yet supported/declared.
                    if (false == httpAction.containsAttributeNamed(parmName)) {
                        // Just declare and set to null as placeholders
                        httpAction.putValue(parmName, null);
                    }
                    // Parameters that were already declared are hidden too, not only the new
                    // placeholders.
                    ActionUtil.makeAttributeVisible(httpAction, parmName, false);
                }
            }
        }
    }

    private static void _setupReportLinkAction(ReportLinkAction reportLinkAction, HttpAction httpAction) {
        try {
            String targetReportLocation = reportLinkAction.getURL().getValue();
            // An unresolvable location throws CitationRepositoryException. That is caught below,
            // and the action is disabled.
            CitationUrl targetReportCitUrl = new CitationUrl(targetReportLocation);
            String targetSectionId = null;
            SectionLinkAction sectionLinkAction = reportLinkAction.getSectionLinkAction();
            if (null != sectionLinkAction) {
                SectionNameValue snv = sectionLinkAction.getSectionName();
                if (null != snv) {
                    targetSectionId = snv.getValue();
                }
            }

            ReportParameters reportParms = null;
            // An empty ReportParameters is created only when the ROM action defines parameters. It
            // is null otherwise. Its entries are never filled here.
            if (false == CommonUtils.isEmpty(reportLinkAction.getParameterList())) {
                // We only concern ourselves with paramter boundaries if the action defines them!
                reportParms = new ReportParameters();
            }
            // Runs before the open-report preparation, so that step works only with the attributes
            // that remain.
            _removeRedundantRendererAttributes(httpAction, reportLinkAction);
            OpenReportRequest openReportRequest = new OpenReportRequest(null, targetReportCitUrl, targetSectionId, reportParms);
            OpenReportTransactionAssembler.prepareActionToOpenLinkedReportInViewer(httpAction, openReportRequest, null);
        } catch (CitationRepositoryException cre) {
            // disable the action if the target report location cannot be resolved
            httpAction.setEnabled(false);
        }
    }

    /*
     * Removes the renderer's report URL and section attributes unless the ROM action maps them as parameters.
     */
    private static void _removeRedundantRendererAttributes(HttpAction httpAction, ReportLinkAction reportLinkAction) {
        final String _RENDERER_REPORT_URL_PARM = "reportURL";
        final String _RENDERER_TARGET_SECTION_PARM = "Section";
        Collection romActionParms = reportLinkAction.getParameterList();
        if (!_containsParameterMapping(romActionParms, _RENDERER_REPORT_URL_PARM)) {
            httpAction.removeAttribute(_RENDERER_REPORT_URL_PARM);
        }
        if (!_containsParameterMapping(romActionParms, _RENDERER_TARGET_SECTION_PARM)) {
            httpAction.removeAttribute(_RENDERER_TARGET_SECTION_PARM);
        }
    }

    private static boolean _containsParameterMapping(Collection romParameters, String parmName) {
        // A null or empty list maps nothing, so both renderer attributes get removed.
        if (CommonUtils.isEmpty(romParameters)) {
            return false;
        }
        Iterator pItor = romParameters.iterator();
        while (pItor.hasNext()) {
            Parameter parameter = (Parameter) pItor.next();
            String candidateMatch = parameter.getName();
            // The comparison handles null names on either side, which means a null parmName
            // matches a parameter with no name.
            if (CommonUtils.equalsConsiderNull(parmName, candidateMatch)) {
                return true;
            }
        }
        return false;
    }

    public static void setActionParameterList(HttpAction httpAction, ReportParameters parameters) {
        // Each parameter becomes a constant custom attribute keyed by its id. A duplicate id
        // overwrites the earlier values.
        if (null != parameters && false == parameters.isEmpty()) {
            Iterator rpItor = parameters.getParameters().iterator();
            while (rpItor.hasNext()) {
                ReportParameter reportParm = (ReportParameter) rpItor.next();
                String parmId = reportParm.getId();
                List parmValues = reportParm.getValues();
                ActionUtil.assignConstantCustomAttribute(httpAction, parmId, parmValues);
            }
        }
    }
}
