package com.ralnoro.apps.citation.model.security;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/**
 * Map-level security of information maps for a session's user: a map is secure for the user
 * when its metadata object grants the user the Read permission (users can be restricted at
 * the map level). A map whose metadata object cannot be found is not secure. The answers are
 * cached per session, keyed by the map's entity key.
 */
public class InformationMapSecurity {

    /**
     * Session key under which the single instance for the session is stored.
     */
    private static final String KEY_ME = "citation_InformationMapSecurity";

    private static final String PERMISSION_READ = "Read";

    /**
     * Entity key to answer. A failed fetch is never stored, so that key is fetched again on the
     * next check.
     */
    private final Map<String, Boolean> _secureByKey = new HashMap<String, Boolean>();

    private InformationMapSecurity() {
    }

    /** The security object of the session, made the first time it is asked for. */
    public static InformationMapSecurity getInstance(SessionScopeManager session) {
        // Locking the session makes the lookup and the store one step, so concurrent requests of
        // one session share one instance.
        synchronized (session) {
            InformationMapSecurity rval = (InformationMapSecurity) session.getByKey(KEY_ME);
            if (rval == null) {
                rval = new InformationMapSecurity();
                session.setByKey(KEY_ME, rval);
            }
            return rval;
        }
    }

    /** True when the user may use the map; false also when its security cannot be determined. */
    public boolean isInformationMapSecure(InformationMap map, SessionScopeManager session) {
        try {
            BriefInformationMap brief = map.getBriefMap();
            // A map without a brief map is not secure. Any failure, including a fetch error from
            // isSecure, is logged and answered as false.
            return brief != null && isSecure(brief.getEntityKey(), session);
        } catch (Exception e) {
            session.getLog(this).log(Log.WARN, "Security of information map could not be determined ", e);
            return false;
        }
    }

    /** True when every information map the report's sections use is secure for the user. */
    public boolean areReportInformationMapsSecure(SASReport report, SessionScopeManager session) {
        return areSectionMapsSecure(report.getView().getSections(), session);
    }

    /** True when every information map named in the report's hints is secure for the user. */
    public boolean areReportInformationMapsSecure(CitationFileInterface report, SessionScopeManager session)
            throws CitationRepositoryException {
        // Unlike the SASReport overload, this one lets a repository failure reach the caller
        // instead of answering false.
        ReportHints hints = ReportHints.getResolvedHintsObjectUpdatingRepositoryIfNeeded(session, report, null, false);
        for (Iterator it = hints.getSections().iterator(); it.hasNext();) {
            String key = ((SectionHints) it.next()).getMapEntityKey();
            // Sections with an empty map key are not checked. One insecure map makes the whole
            // report insecure.
            if (key.length() > 0 && !isSecure(key, session)) {
                return false;
            }
        }
        return true;
    }

    private boolean areSectionMapsSecure(List sections, SessionScopeManager session) {
        for (Iterator it = sections.iterator(); it.hasNext();) {
            Section section = (Section) it.next();
            DataSelection dataSelection = CitationReport.getDataSelection(section);
            BusinessModel parent = dataSelection == null ? null : dataSelection.getParentBusinessModel();
            // A data selection may rest on another data selection. Climb to the first parent that
            // is not one; it is cast to InformationMap below.
            while (parent instanceof DataSelection) {
                parent = parent.getParentBusinessModel();
            }
            if (dataSelection != null && !isInformationMapSecure((InformationMap) parent, session)) {
                return false;
            }
            // Nested sections are checked in turn, to any depth. An empty list answers true.
            if (!areSectionMapsSecure(section.getSections(), session)) {
                return false;
            }
        }
        return true;
    }

    private boolean isSecure(String entityKey, SessionScopeManager session) throws CitationRepositoryException {
        // The instance lock keeps the fetch and the store together, so a key is fetched once even
        // when requests overlap.
        synchronized (_secureByKey) {
            Boolean rval = _secureByKey.get(entityKey);
            if (rval == null) {
                try {
                    MetadataInterface md = Server.getServer(session).getPlatformServerInterface().fetch(entityKey);
                    // A missing metadata object counts as not secure, and that answer is cached
                    // like any other.
                    rval = Boolean.valueOf(md != null && md.isAuthorized(PERMISSION_READ));
                } catch (Exception e) {
                    // Any fetch failure becomes a repository exception carrying the key. Nothing
                    // is cached for it.
                    throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, entityKey);
                }
                _secureByKey.put(entityKey, rval);
            }
            return rval.booleanValue();
        }
    }
}
