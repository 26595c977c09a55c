package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.hints.HintsNotProcessedException;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Report hints of the viewer. Change hints noted by the editable report are kept per report
 * element until the renderer has processed them; the hints are enabled while the callbacks give
 * an editable report.
 */
public class WRSReportHints implements WRSReportHintsInterface {

    private final RenderingCallbacksInterface _callbacks;
    private final SessionScopeManager _sessionScopeManager;
    /**
     * Keys are report elements, compared by their equals. Loops over this synchronized map must
     * hold its lock, as the methods below do.
     */
    private final Map _changeHints = Collections.synchronizedMap(new HashMap());
    private final ReportHintsRenderingContext _renderingContext = new ReportHintsRenderingContext();
    /**
     * This is the request being rendered; it is replaced for each one.
     */
    private HttpServletRequest _request;

    public WRSReportHints(RenderingCallbacksInterface callbacks, SessionScopeManager ssm) {
        _callbacks = callbacks;
        _sessionScopeManager = ssm;
    }

    public RenderingCallbacksInterface getRenderingCallbacks() {
        return _callbacks;
    }

    public SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    public ReportHintsRenderingContext getRenderingContextManager() {
        return _renderingContext;
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    public void setRequest(HttpServletRequest request) {
        _request = request;
    }

    /** Enabled while there is an editable report whose changes are to be noted. */
    public boolean isEnabled() {
        // Hints are enabled only when there are callbacks and they give an editable report.
        return _callbacks != null && _callbacks.getCitationReportForCallback() != null;
    }

    public boolean isEnabled(ReportElement re) {
        // The element is not consulted; every element follows the viewer-wide setting.
        return isEnabled();
    }

    public ReportElementChangeHintInterface getChangeHint(ReportElement reportElement) {
        return (ReportElementChangeHintInterface) _changeHints.get(reportElement);
    }

    public void setChangeHint(ReportElement reportElement, ReportElementChangeHintInterface changeHint) {
        _changeHints.put(reportElement, changeHint);
    }

    public void removeChangeHint(ReportElement reportElement) {
        _changeHints.remove(reportElement);
    }

    /**
     * The adapters process their own change hints, except a section's changed structure (its group breaks and so its
     * pages): that is not processed in place, and the renderer is reset. This holds for the adapters of the elements
     * inside that section too, as a group break's section processes its elements' hints before its own.
     */
    public void processAdapter(AbstractTransformationBeanAdapter transformationBeanAdapter) throws HintsNotProcessedException {
        // The walk goes from the adapter's element up to the root, so a table inside a section
        // whose structure changed throws as well as the section itself.
        for (ReportElement element = transformationBeanAdapter.getViewElement(); element != null; element = element.getParent()) {
            ReportElementChangeHintInterface hint = getChangeHint(element);
            if (element instanceof Section && hint != null && !hint.isProcessed() && hint.hasStructureChanged()) {
                throw new HintsNotProcessedException("The structure of a section changed");
            }
        }
    }

    public void reset() {
        // All hints are dropped, processed or not.
        _changeHints.clear();
    }

    public void resetProcessedHints() {
        // The lock is held because iterating a synchronized map is not atomic; without it, a
        // concurrent put can break the loop.
        synchronized (_changeHints) {
            Iterator hintItor = _changeHints.values().iterator();
            while (hintItor.hasNext()) {
                if (((ReportElementChangeHintInterface) hintItor.next()).isProcessed()) {
                    hintItor.remove();
                }
            }
        }
    }

    public boolean hasUnprocessedRenderingHints() {
        // A null parent matches every element.
        return hasUnprocessedRenderingHintsConsideringDescendants(null);
    }

    /** True if an element at or below parent (any element when parent is null) has an unprocessed hint. */
    public boolean hasUnprocessedRenderingHintsConsideringDescendants(ReportElement parent) {
        synchronized (_changeHints) {
            Iterator entryItor = _changeHints.entrySet().iterator();
            while (entryItor.hasNext()) {
                Map.Entry entry = (Map.Entry) entryItor.next();
                if (!((ReportElementChangeHintInterface) entry.getValue()).isProcessed()
                    && _isAncestorOrSelf(parent, (ReportElement) entry.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The viewer processes hints in place, except a change of the view's structure (its sections added, removed or
     * reordered, which the report notes on its view): its sections' pages are then laid out anew by a complete reset.
     */
    public boolean isRendererResetNeeded() {
        synchronized (_changeHints) {
            for (Iterator entryItor = _changeHints.entrySet().iterator(); entryItor.hasNext();) {
                Map.Entry entry = (Map.Entry) entryItor.next();
                ReportElementChangeHintInterface hint = (ReportElementChangeHintInterface) entry.getValue();
                // Only unprocessed structure changes on a View count here; those on a Section are
                // handled by processAdapter.
                if (entry.getKey() instanceof View && !hint.isProcessed() && hint.hasStructureChanged()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean _isAncestorOrSelf(ReportElement parent, ReportElement element) {
        if (parent == null) {
            return true;
        }
        for (ReportElement re = element; re != null; re = re.getParent()) {
            // Elements are compared by identity, not by equals.
            if (re == parent) {
                return true;
            }
        }
        return false;
    }
}
