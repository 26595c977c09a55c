/*
 * Holds the state of a form for repairing a report whose sections reference information maps.
 * readForm scans the report and groups its section references by current map path into
 * DamagedResource entries, each with a status and the labels of the sections that use that path.
 * The page then supplies a replacement URL per entry through the indexed correct-resource setters.
 * writeForm reads the report again, rescans it, points each reference whose path matches an entry
 * at the chosen replacement, and writes the report back to the report URL. The reference list and
 * report captured by the latest scan are shared state that updateDamagedMaps and save depend on.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.DamagedResource;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * <pre>
 * The class representing the form bean for repair report.
 * </pre>
 */
public class RepairReportFormBean extends ActionForm {
    private static final long serialVersionUID = 1l;

    /**
     * Section references from the most recent scan by getDamagedMaps; addReferenceSectionLabels
     * and updateDamagedMaps walk this list, so they act on whichever report was scanned last.
     */
    List _sectionInfoMapReferenceList = null;

    SessionScopeManager _sessionScopeManager = null;
    CitationUrl _reportUrl = null;
    /**
     * Report the last scan ran over; after writeForm's rescan this is the re-read report, and that
     * is the instance saved.
     */
    SASReport _aSASReport = null;
    /**
     * Indexed in parallel with _correctResources: the replacement at index i is meant for the map
     * path of entry i.
     */
    DamagedResource[] _damagedResource = null;
    /**
     * Replacement URLs chosen per entry; stays null until the first setCorrectResource call.
     */
    String[] _correctResources = null;
    String _urlToConvert = null;

    public DamagedResource[] getDamagedResource() {
        return _damagedResource;
    }

    public void setDamagedResource(final DamagedResource[] values) {
        _damagedResource = values;
    }

    /**
     * Indexed accessors for single entries; the index must lie within the array currently held.
     */
    public DamagedResource getDamagedResource(int index) {
        return _damagedResource[index];
    }

    public void setDamagedResource(final int index, final DamagedResource value) {
        _damagedResource[index] = value;
    }

    public void setReportUrl(final CitationUrl url) {
        _reportUrl = url;
    }

    public CitationUrl getReportUrl() {
        return _reportUrl;
    }

    /**
     * Yields an empty string, not null, when no report URL is set.
     */
    public String getReportName() {
        return null != _reportUrl ? _reportUrl
                .getFileNameSuitableForHtmlDisplay() : "";
    }

    public String getReportPath() {
        String path = "";
        if (null != _reportUrl) {
            try {
                // Shows the folder holding the report; a repository failure is swallowed and
                // leaves the empty string.
                path = _reportUrl.getParent()
                        .toStrOneWayPresentableForm();
            } catch (CitationRepositoryException e) {
            }
        }
        return path;
    }

    public String getInformationMapPathAndName(int index) {
        String result = "";
        try {
            // An index outside _damagedResource is not caught here; only repository errors fall
            // back to the empty string.
            DamagedResource damagedResource = getDamagedResource(index);
            CitationUrl informationMapUrl = damagedResource
                    .getDamagedMap(_sessionScopeManager);
            result = informationMapUrl.toStrOneWayPresentableForm();
            // The presentable path is HTML-encoded before it is returned for display.
            result = CommonUtils
                    .htmlEncodeUrl(result);
        } catch (CitationRepositoryException e) {

        }
        return result;
    }
    public void setUrlToConvert(String urlStr){
    	_urlToConvert=urlStr;
    }
    public String getUrlToConvert(){
    	return _urlToConvert;
    }
    public String convertUrlToPathAndName(){
    	String result="";
    	// Converts only a non-empty URL string; otherwise, and on a repository failure, the result
    	// is the empty string.
    	if(null!=_urlToConvert&&CommonUtils.isNotEmpty(_urlToConvert)){
    		try {
                CitationUrl informationMapUrl = new CitationUrl(_urlToConvert);
                result = informationMapUrl.toStrOneWayPresentableForm();
                result = CommonUtils
                        .htmlEncodeUrl(result);
            } catch (CitationRepositoryException e) {

            }
    	}
    	return result;
    }

    public void setCorrectResource(final int index, final String resourceUrl) {
        // The array is sized from _damagedResource on first use, so the entries must already be
        // set and the index must be below their count.
        if (null == _correctResources) {
            _correctResources = new String[_damagedResource.length];
        }
        _correctResources[index] = resourceUrl;
    }

    public String getCorrectResource(final int index) {
        // Returns an empty string while no replacement has been set at all; once the array exists,
        // an index that was never set yields null.
        return null == _correctResources ? "" : _correctResources[index];
    }

    public void readForm(final SASReport aSASReport,
            final SessionScopeManager sessionScopeManager) {
        // Kept because the map lookups, the rescan in writeForm and save all need the session
        // manager.
        _sessionScopeManager = sessionScopeManager;
        _damagedResource = getDamagedMaps(aSASReport, sessionScopeManager
                .getSessionContext());
    }

    public void writeForm() throws CitationRepositoryException,
            CitationReportException {
        // With no entries there is nothing to replace, and the report file is left untouched.
        if (null != _damagedResource && _damagedResource.length > 0) {
            // The maps are replaced in the report as it was read, not in the one a refused OK changed in place.
            try {
                // The returned entries are discarded; the call is made for its side effect of
                // capturing the re-read report and its reference list.
                getDamagedMaps(ReportUtil.readDamagedReport(_reportUrl, _sessionScopeManager), _sessionScopeManager.getSessionContext());
            } catch (RendererException re) {
                // Rendering failures surface as CitationReportException so the method keeps its
                // declared exceptions.
                throw new CitationReportException(re, re.getLocalizedMessage());
            }
            // Uses the entries and replacements held by the form, matched by map path against the
            // freshly scanned reference list.
            updateDamagedMaps(_damagedResource);
            // Saves the report read again here back to the report URL, so readForm and
            // setReportUrl must both have run first.
            save(_aSASReport, _reportUrl);
        }
    }

    /**
     * To get the information map references with their damage status.
     */
    private DamagedResource[] getDamagedMaps(final SASReport aSASReport,
            final SessionContextInterface session) {
        // Captured here so that writeForm saves the report instance inspected last (it reads the report again for this).
        _aSASReport = aSASReport;
        // Keyed by map path, so several references to one map collapse into a single entry whose
        // status comes from the last such reference put. Example: references at "/A" (section S1),
        // "/B" (S2), "/A" (S3) give two keys, "/A" and "/B".
        HashMap damagedMaps = new HashMap();
        _sectionInfoMapReferenceList = WRSReportUtil
                .getInfoMapReferencesFromAllSections(_aSASReport);
        WRSReportUtil.SectionInfoMapReference sectionInfoMapReference = null;
        for (int i = 0; i < _sectionInfoMapReferenceList.size(); i++) {
            sectionInfoMapReference = (WRSReportUtil.SectionInfoMapReference) _sectionInfoMapReferenceList
                    .get(i);
            // check whether reference map is
            // damaged or not..
            try {
                // References without a current path are skipped, and a MetadataException while
                // reading a status drops just that reference.
                if (null != sectionInfoMapReference.getCurrentMapPath()) {
                    damagedMaps
                            .put(
                                    sectionInfoMapReference.getCurrentMapPath(),
                                    new Integer(
                                            sectionInfoMapReference
                                                    .getReferenceInfoMapStatus(session)));
                }
            } catch (MetadataException me) {
            }
        }
        Iterator itr = damagedMaps.keySet().iterator();
        List damagedResources = new ArrayList();
        DamagedResource damagedResource = null;
        String path = null;
        // Entry order follows HashMap iteration, not the order of sections in the report.
        while (itr.hasNext()) {
            path = (String) itr.next();
            damagedResource = new DamagedResource(path,
                    (Integer) damagedMaps.get(path));
            // Continuing the example, the "/A" entry gets labels S1 and S3, the "/B" entry gets
            // S2.
            addReferenceSectionLabels(damagedResource);
            damagedResources.add(damagedResource);
        }
        return (DamagedResource[]) damagedResources
                .toArray(new DamagedResource[0]);
    }

    private void addReferenceSectionLabels(
            final DamagedResource damagedResource) {
        WRSReportUtil.SectionInfoMapReference sectionInfoMapReference = null;
        // Matches by equal current path, so an entry gathers one label for every reference to that
        // map.
        for (int i = 0; i < _sectionInfoMapReferenceList.size(); i++) {
            sectionInfoMapReference = (WRSReportUtil.SectionInfoMapReference) _sectionInfoMapReferenceList
                    .get(i);

            // check for
            // referenced
            // section
            if (null != sectionInfoMapReference
                    && null != sectionInfoMapReference.getCurrentMapPath()
                    && sectionInfoMapReference
                            .getCurrentMapPath()
                            .equals(
                                    damagedResource
                                            .getDamagedMapPath())) {
                damagedResource.getReferenceSections()
                        .add(
                                sectionInfoMapReference
                                        .getSectionLabel());
            }
        }

    }

    private void updateDamagedMaps(final DamagedResource[] damagedResources) {
        List damagedMaps = new ArrayList();
        List newMaps = new ArrayList();
        DamagedResource damagedResource = null;
        String correctResource = null;
        // Builds two lists in step, a path and its replacement at the same position; an entry with
        // no replacement array set gets the empty string.
        for (int i = 0; i < damagedResources.length; i++) {
            damagedResource = damagedResources[i];
            damagedMaps.add(damagedResource.getDamagedMapPath());
            correctResource = getCorrectResource(i);
            newMaps.add(correctResource);
        }
        WRSReportUtil.SectionInfoMapReference sectionInfoMapReference = null;
        String oldMapURL = null;
        String newMapURL = null;
        int index = 0;
        for (int i = 0; i < _sectionInfoMapReferenceList.size(); i++) {
            sectionInfoMapReference = (WRSReportUtil.SectionInfoMapReference) _sectionInfoMapReferenceList
                    .get(i);
            oldMapURL = sectionInfoMapReference.getCurrentMapPath();
            // indexOf picks the first entry with this path; the size check always passes because
            // both lists were filled in the same loop. Example: paths ["/A","/B"] with
            // replacements ["","/C"] leave "/A" references alone and set "/C" on "/B" references.
            if (damagedMaps.contains(oldMapURL)) {
                index = damagedMaps.indexOf(oldMapURL);
                if (index < newMaps.size()) {
                    newMapURL = (String) newMaps.get(index);
                    if (CommonUtils.isNotEmpty(newMapURL)) { // replace map
                        sectionInfoMapReference
                                .setUpdatedMapPath(newMapURL);
                    }
                }
            }
        }
        // Applies the updated paths set above to the report the reference list was taken from.
        WRSReportUtil.replaceSectionInfoMap(_sectionInfoMapReferenceList);
    }

    private void save(SASReport aSASReport, final CitationUrl reportUrl)
            throws CitationRepositoryException, CitationReportException {

        // Resolves the report URL through the repository adapter and writes the serialized report
        // to that file's output stream.
        CitationFileInterface reportFile = AdapterFactory.getFile(
                reportUrl, _sessionScopeManager);
        ReportUtil
                .writeReport(aSASReport, reportFile
                        .getOutputStream(), _sessionScopeManager);
    }
    /**
     * output the whole content of the form to string
     */
    public String toString() {
        // Output is the class name, " Content dump:", then one "[i]=entry" line per damaged
        // resource.
        StringBuffer outStr = new StringBuffer(500).append(this.getClass()
                .getName()).append(" Content dump:").append("\n\t");
        for (int i = 0; i < _damagedResource.length; i++) {
            outStr.append("\n[").append(i).append("]=").append(
                    _damagedResource[i]);
        }
        outStr.append("\n\t");
        outStr.append("\n");
        return outStr.toString();
    }
}
