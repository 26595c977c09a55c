package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.services.configuration.CapabilityVerificationBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.comments.client.ViewCommentsDirective;
import com.ralnoro.svcs.verification.client.CapabilityVerificationInterface;
import com.ralnoro.webapp.contextsharing.WebappContextParams;

import java.util.ArrayList;
import java.util.List;

public class CommentManager
{
    /**
     * Hidden property that makes the comment manager appear to be present without checking
     * for the comment service, e.g. for development or offline mode.
     */
    private static final boolean PRETEND_CM_IS_PRESENT = PropertyHelper.getPropertyAsBool("wrs.commentManager.pretendCMIsPresent", false);

    /**
     * Toggle to turn on (default)/off access to the Comment Manager (CM) feature.
     */
    private static final boolean ATTEMPT_ACCESS_TO_CM = PropertyHelper.getPropertyAsBool("wrs.commentManager.activate", true);

    /**
     * Overrides the default directive name of the CM.
     */
    private static final String COMMENT_MANAGER_DIRECTIVE_OVERRIDE = PropertyHelper.getProperty("wrs.commentManager.directiveNameOverride");

    /**
     * Cached result of checking whether the comment service is available; computed once.
     */
    private static Boolean CM_APPEARS_TO_BE_ONLINE;

    private SessionScopeManager _session;

    private Boolean _cmAccessAllowed;

    /**
     * One manager per session: created on first request and stored on the session, later calls
     * reuse it.
     */
    public static CommentManager getCommentManager(SessionScopeManager session)
    {
        CommentManager cm = (CommentManager) session.getCommentManager();
        if (cm == null)
        {
            cm = new CommentManager(session);
            session.setCommentManager(cm);
        }
        return cm;
    }

    /**
     * Private so instances are only made through getCommentManager and stay tied to their session.
     */
    private CommentManager(SessionScopeManager session)
    {
        _session = session;
    }

    public static boolean allowed(SessionScopeManager session)
    {
        return getCommentManager(session).allowed();
    }

    /**
     * Result combines the activation property with a capability check that is cached for the whole
     * JVM once computed.
     */
    private static boolean staticAnalysisAllowsCM()
    {
        if (PRETEND_CM_IS_PRESENT)
        {
            return true;
        }

        //check for CM capability only AFTER we check the capability disable prop
        // to avoid the exceptions and appearances of trouble.
        boolean rval = ATTEMPT_ACCESS_TO_CM;

        // Once set, the cached online flag is never recomputed, even if the service comes up
        // later.
        if (CM_APPEARS_TO_BE_ONLINE == null)
        {
            if (rval)
            {
                // Without WIP integration the comment service is treated as offline without asking
                // the capability service.
                if (WIPIntegration.useWIPIntegration())
                {
                    CapabilityVerificationInterface capabilityService = CapabilityVerificationBean.getCapabilityVerificationService();
                    // If no capability service is available the flag stays null here and falls to
                    // the FALSE default below.
                    if (capabilityService != null)
                    {
                        boolean exists = capabilityService.verify("CommentService");
                        CM_APPEARS_TO_BE_ONLINE = Boolean.valueOf(exists);
                    }
                }
                else
                {
                    CM_APPEARS_TO_BE_ONLINE = Boolean.FALSE;
                }
            }

            // Also reached when access is switched off, which caches FALSE; turning the property
            // on at runtime would not help as it is static final anyway.
            if (CM_APPEARS_TO_BE_ONLINE == null)
            {
                //default when the service could not be checked.
                CM_APPEARS_TO_BE_ONLINE = Boolean.FALSE;
            }
        }
        rval &= CM_APPEARS_TO_BE_ONLINE.booleanValue();
        return rval;
    }

    /**
     * The decision is cached per manager, so later changes to session capabilities are not seen.
     */
    private boolean allowed()
    {
        if (_cmAccessAllowed == null)
        {
            boolean ok = staticAnalysisAllowsCM();

            // Both the static check and the per-session capability must pass.
            ok &= _session.getCapabilities().isCommentManagerAllowed(); 

            _cmAccessAllowed = (ok ? Boolean.TRUE : Boolean.FALSE);
        }

        return _cmAccessAllowed.booleanValue();
    }


    /**
     * Simple bean-ish setter to override the final allowance to access to CM.
     * 
     * @param allowed the new value
     * @return the previous value
     */
    public Boolean debugOverrideAllowed(Boolean allowed)
    {
        // Passing null clears the override so the next allowed() call recomputes the decision.
        Boolean rval = _cmAccessAllowed;
        _cmAccessAllowed = allowed;
        return rval;
    }

    /**
     * @return a URL for the comment manager.
     */
    public String prepareRemoteSessionForTransfer(CitationUrl repositoryEntityUrl,
            String returnToWRSUrl, String returnToWRSUrlLabel) throws CitationException
    {
        try
        {
            SessionContextInterface remoteSession = getRemoteSession();

        
            // create directive
            CitationEntryInterface entry = AdapterFactory.getRepository(_session).getEntry(repositoryEntityUrl);
            String guid = entry.getGUID();
            String displayName = repositoryEntityUrl.getFileNameSuitableForHtmlDisplay();
            ViewCommentsDirective vcd = new ViewCommentsDirective(guid, displayName);

            // A non-empty override replaces the directive name the ViewCommentsDirective set.
            if (CommonUtils.isNotEmpty(COMMENT_MANAGER_DIRECTIVE_OVERRIDE))
            {
                vcd.setDirective(COMMENT_MANAGER_DIRECTIVE_OVERRIDE);
            }
                
            WebappContextParams remoteParams = new WebappContextParams(remoteSession, vcd.getUrl());

            // Set the return url
            List backUrls = new ArrayList(1);
            // One back url and one matching label, kept at the same index in their lists.
            backUrls.add(returnToWRSUrl);
            remoteParams.setParamRequestBackurlList(backUrls);
            List backUrlLabels = new ArrayList(1);
            
            backUrlLabels.add(returnToWRSUrlLabel);
            remoteParams.setParamRequestBacklabelList(backUrlLabels);
            
            String reportUrlStr = repositoryEntityUrl.toUrlStr();
            remoteParams.setParamRequestPathUrl(reportUrlStr);

            remoteParams.setParamRequestSource("WRS");

            return remoteParams.getURL();
        }
        catch (Exception e)
        {
            throw new CitationException(e, e.toString());
        }
    }

    private SessionContextInterface getRemoteSession()
    {
        return _session.getRemoteSessionManager().getRemoteOrLocalSession();
    }
}
