package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManager;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.Properties;
import com.ralnoro.report.models.Property;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.services.ReportDataUtil;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This is the base definition for each of the Citation 'Report' objects. These objects encapsulate the internal representation available to the WRS for manipulating a report.
 */
abstract class BaseReport extends CitationReportElement {

    /**
     * The default length of the gutter between rows.
     */
    public static final Length DEFAULT_ROW_GUTTER = new Length(10.0, "px");

    // Default values
    /**
     * The default length of the gutter between columns.
     */
    public static final Length DEFAULT_COLUMN_GUTTER = new Length(15.0, "px");

    /**
     * The default table alignment.
     */
    public static final String DEFAULT_ALIGNMENT = "left";
    /**
     * The session scope to which this object belongs.
     */
    private SessionScopeManager _sessionScopeManager = null;
    /**
     * The olapMetadataDsoMgr contains OLAP metadata information that the user may need during session. The document will populate as the need arises.
     */
    private MetadataManagerInterface _olapMetadataManager = null;
    /**
     * The policy determining when the data in the report is to be refreshed.
     */
    private int _refreshPolicy = 0;
    /**
     * A utility class for interrogating the ROM for information on the data that is referenced in the report.
     */
    private ReportDataUtil _reportDataUtil = null;

    /**
     * Constructor.
     * 
     * @param smgr The session scope manager for this report.
     */
    protected BaseReport(SessionScopeManager smgr) {
        setSessionScopeManager(smgr);
    }

    /**
     * Associates an ROM object to this model instance. This method should NOT be called when this instance is being constructed through #parse(InputStream).
     * 
     * @param rom
     *            The SASReport instance to be set.
     */
    protected void setROM(SASReport rom) {
        // A session is attached only when the ROM has none, so a session already on the ROM is
        // never overwritten.
        if ((rom.getSession() == null) && (getSessionScopeManager() != null)) {
            rom.setSession(getSessionScopeManager().getSessionContext());
        }
        setROMElement(rom);
    }

    /**
     * Get the ROM object associated with this model.
     * 
     * @return The SASReport instance.
     */
    public SASReport getROM() {
        return (SASReport) getROMElement();
    }

    /**
     * Add an entry in the ROM document that indicates the application that just modified the document. The entry is to be added to the ROM.
     * 
     * @param appName
     *            The application name to be registered.
     * @param appVersion
     *            The application version number to be registered.
     */
    public void noteModifyingApplication(String appName, String appVersion) {
        SASReport rom = getROM();
        if (rom != null) {
            noteModifyingApplication(rom, appName, appVersion);
        }
    }

    /**
     * Add an entry in the ROM document that indicates the application that just modified the document. The entry is to be added to the given ROM.
     * 
     * @param rom
     *            The SASReport instance.
     * @param appName
     *            The application name to be registered.
     * @param appVersion
     *            The application version number to be registered.
     */
    public static void noteModifyingApplication(SASReport rom, String appName, String appVersion) {
        rom.registerApplication(appName, appVersion);
    }

    /**
     * Get the refresh policy. The refresh policy set determines when the report data should be refreshed. 
     * 
     * @return The currently assigned refresh policy.
     *
     * @see #setRefreshPolicy
     * @see com.ralnoro.apps.citation.model.report.ReportUtil#REFRESH_WHENEVER_THE_REPORT_GETS_OPENED           
     */
    public int getRefreshPolicy() {
        return _refreshPolicy;
    }

    /**
     * Set the refresh policy. The default to set for the report should be
     * {@link com.ralnoro.apps.citation.model.report.ReportUtil#REFRESH_WHENEVER_THE_REPORT_GETS_OPENED}.
     * 
     * @param policy
     *            The policy to be assigned.
     * @exception IllegalArgumentException 
     *           Thrown when an invalid policy is given.
     *
     * @see #getRefreshPolicy
     * @see com.ralnoro.apps.citation.model.report.ReportUtil#REFRESH_WHENEVER_THE_REPORT_GETS_OPENED           
     */
    public void setRefreshPolicy(int policy) {
        if (ReportUtil.isValidRefreshPolicy(policy)) {
            _refreshPolicy = policy;
        } else {
            throw new IllegalArgumentException(new StringBuffer().append("Illegal policy value [").append(policy).append("].").toString());
        }
    }

    /**
     * Set the default visual characteristics applied to all objects in the report.
     * 
     * @param style
     *            The style object to be set.
     */
    public void setStyle(Style style) {
        SASReport rom = getROM();
        View romView = rom.getView();
        if (romView == null) {
            // A missing View is created here, so setting a style on a bare ROM changes its
            // structure.
            romView = new View();
            rom.setView(romView);
        }

        Style oldStyle = romView.getStyle();
        romView.setStyle(style);
        // A change is recorded only when the style actually differs, and a null style counts as a
        // distinct value.
        if (!CommonUtils.equalsConsiderNull(oldStyle, style))
            noteChange(2);
    }

    /**
     * Get the style information from the ROM document for the report. 
     * <P>
     * This method should only be used locally by the WRS Model package to extract the style obtained from the ROM document once the {@link #parse(InputStream)} method has been called.
     * It should then be set on the model level attribute through the {@link #setStyle(Style)} method. The backup and recovery API is free to use this method at the appropriate time after *
     * model initialization from a ROM document.
     * 
     * @return The extracted style information or null if none was found in the document.
     */
    public Style getStyleFromROM() {
        // Get the style from the ROM document. This may mean extracting style from a selection of style elements.
        Style retval = null;
        View romView = getROM().getView();
        if (romView != null)
            retval = romView.getStyle();

        return retval;
    }

    /**
     * Associate a session scope manager with this report instance.
     * 
     * @param smgr
     *            The SessionScopeManager instance.
     */
    protected void setSessionScopeManager(SessionScopeManager smgr) {
        _sessionScopeManager = smgr;
    }

    /**
     * Get the SessionScopeManager as associated with this model instance.
     * 
     * @return The SessionScopeManager instance.
     */
    final protected SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    /**
     * Convenience method for obtaining the log.
     * 
     * @return the Log.
     */
    protected Log getLog() {
        SessionScopeManager smgr = getSessionScopeManager();

        // Unlike AbstractReportElementManager, this does not cache the log, so every call looks it
        // up again.
        return (smgr == null) ? SessionScopeManager.getLogWOSession(this) : smgr.getLog(this);
    }

    /**
     * Convenience method for obtaining the L10N.
     * 
     * @return the L10N.
     */
    protected L10N getResourceBundle() {
        return (getSessionScopeManager() != null) ? L10N.getL10N(getSessionScopeManager()) : L10N.getThreadL10N();
    }

    /**
     * Write the report to the given stream.
     * 
     * @param out The a stream to write the report to.
     *
     * @exception CitationReportException Thrown when the report cannot be written.
     */
    public void previewReport(OutputStream out) throws CitationReportException {
        ReportUtil.writeReport(getROM(), out, this.getSessionScopeManager());
    }

    /**
     * Query whether this report contains any embedded data.
     * 
     * @return Returns true if the report contains embedded data.
     * 
     * @exception IllegalStateException
     *                Thrown when the ROM is not set.
     * @see com.ralnoro.report.models.data.Data
     */
    public boolean hasEmbeddedData() {
        SASReport rom = getROM();

        // A null ROM is a usage error here rather than a false result.
        if (rom == null)
            throw new IllegalStateException("No SASReport [rom] is set.");

        boolean retval = false;
        try {
            retval = getReportDataUtil().hasReportEmbeddedData(rom);
        } catch (MetadataException exc) {
            // A metadata failure is logged and reported as false, so callers cannot tell "no
            // embedded data" apart from "detection failed".
            getLog().log(Log.ERROR,
                    L10N.getL10N(getSessionScopeManager()).processFormat("wrs.model.rom.embeddedDataDetection.fmt.txt", exc));
        }
        return retval;
    }

    /**
     * Query whether this report has any "live data".
     * 
     * @return Returns true if the report contains data references that are valid for the currently connected data server(s).
     * @exception IllegalStateException
     *                Thrown when the ROM is not set.
     */
    public boolean hasLiveData() {
        SASReport rom = getROM();

        if (rom == null)
            throw new IllegalStateException("No SASReport [rom] is set.");

        boolean retval = false;
        try {
            retval = getReportDataUtil().hasReportLiveData(rom);
        } catch (MetadataException exc) {
            getLog().log(Log.ERROR,
                    L10N.getL10N(getSessionScopeManager()).processFormat("wrs.model.rom.liveDataDetection.fmt.txt", exc));
        }
        return retval;
    }

    /**
     * Get the ReportDataUtil object for this model instance.
     * 
     * @return The ReportDataUtil instance associated with the report.
     */
    protected ReportDataUtil getReportDataUtil() {
        if (_reportDataUtil == null) {
            _reportDataUtil = new ReportDataUtil();
        }
        return _reportDataUtil;
    }

    /**
     * Add a data element to the list of data within the given report.
     * 
     * @param dataElement The data element to add.
     */
    public void addDataElement(DataElement dataElement) {
        getReportDataList(getROM()).add(dataElement);
    }

    /**
     * Remove the data element from the list of data within the given report.
     * .
     * @param dataElement The data element to remove.
     */
    public void removeDataElement(DataElement dataElement) {
        
        getReportDataList(getROM()).remove(dataElement);
    }

    /**
     * Get the VisualElement with the given name contained within a body. If no such visual element exists then we shall return null.
     * 
     * @param name
     *            The name assigned to the desired visual element.
     * @param body
     *            The body that contains the visual element.
     * @return The visual element found on the body or null.
     */
    protected VisualElement findVisualElement(String name, Body body) {
        if (body == null) {
            return null;
        }

        List visualElements = body.getVisualElements();
        // An empty body returns null before the name is checked; a null name selects the first
        // visual element.
        if (visualElements.size() <= 0) {
            return null;
        }
        if ((name == null)) {
            return (VisualElement) visualElements.get(0);
        }

        VisualElement ve = null;
        for (int i = 0; i < visualElements.size(); i++) {
            ve = (VisualElement) visualElements.get(i);
            // Names are compared with the session locale, so this requires a session scope manager
            // to be set.
            if (CommonUtils.equals(ve.getName(), name, getSessionScopeManager().getLocale())) {
                return ve;
            }
        }

        return null;
    }

    /**
     * Retrieves the image description that matches the specified image file name (with extension) in the specified Icons Array.
     * 
     * @param imageFilename
     *            The file name of the image for which the description is sought.
     * 
     * @param images
     *            An array of images to search for a match.
     * 
     * @return The image description for a matching image file name if found in the given array and an empty string otherwise.
     */
    protected String getImageDescription(String imageFilename, CitationUrl[] images) {
        // Iterate over the given images until there is a match. A match is defined as the icon's file name matches the given image file name.
        for (int i = 0; i < images.length; i++) {
            // The match is an exact string match against the image's URL form; an empty array
            // falls through to the log and returns "".
            if (images[i].toUrlStr().equals(imageFilename)) {
                return images[i].getDescription(getSessionScopeManager());
            }
        }

        // Report a message to log and return an empty string.
        getLog().log(Log.INFO, "Cannot find matching description for give image file ", imageFilename);
        return "";
    }

    /**
     * Determine whether the given visual element is contained within some suitable synchronized container.
     * 
     * @param visualElement
     *            The visual element to query.
     * @return Returns true if the given visual element is contained within some synchronized container. False otherwise.
     */
    public static boolean isInSynchronizedContainer(VisualElement visualElement) {
        return getLinkedContainer(visualElement) != null;
    }

    /**
     * Determine whether there is a containing linked container containing the given visual element.
     * 
     * @see #isInSynchronizedContainer(com.ralnoro.report.models.VisualElement)
     * @param visualElement
     *            The visual element to query.
     * @return Returns the linked container containing the given VisualElement.
     */
    public static LinkedContainer getLinkedContainer(VisualElement visualElement) {
        ReportElement parent = visualElement.getParent();

        while (parent != null) {
            if (isSynchronizedContainer(parent)) {
                return (LinkedContainer) parent;
            }

            parent = parent.getParent();
        }

        return null;
    }

    /**
     * Get the linked DataSelection associated with the given DataViewElement. If one cannot be supplied then we return null.
     * 
     * @param visualElement
     *            The visual element to query.
     * @return Returns a DataSelection object, or null.
     */
    public static DataSelection getLinkedDataSelection(VisualElement visualElement) {
        DataSelection linkedDS = null;
        LinkedContainer linkedContainer = null;
        // The cast through Object lets the compiler accept an instanceof check between these two
        // unrelated types.
        if ((Object) visualElement instanceof LinkedContainer) {
            linkedContainer = (LinkedContainer) (Object) visualElement;
        } else { // Is the given render view contained within a metamodel which interferes with the behavior of our metamodels?
            // The same walk as getLinkedContainer, except that the element itself is tested first,
            // so a LinkedContainer resolves to its own selection.
            ReportElement parent = visualElement.getParent();

            while (parent != null) {
                if (isSynchronizedContainer(parent)) {
                    linkedContainer = (LinkedContainer) parent;
                    break;
                }

                parent = parent.getParent();
            }
        }

        if (linkedContainer != null) {
            // This calls getDataSelection(DataElement), so a LinkedContainer is treated as a
            // DataElement; if its query is not a DataSelection, the cast throws
            // ClassCastException.
            linkedDS = getDataSelection(linkedContainer);
        }

        return linkedDS;
    }

    /**
     * Determine whether the given report element is a synchronized container.
     * 
     * @param reportElement
     *            The report element to query.
     * @return Returns true if the given report element is a synchronized container. False otherwise.
     */
    public static boolean isSynchronizedContainer(ReportElement reportElement) {
        return reportElement instanceof LinkedContainer;
    }

    /**
     * @return Returns the section at the given index in the given report. May be null.
     */
    public static Section getSection(SASReport sasReport, int index) {
        Section retval = null;
        View view = sasReport.getView();

        if (view != null) {
            // An index outside the section list throws from List.get rather than returning null.
            retval = (Section) (view.getSections().get(index));
        }

        return retval;
    }

    /**
     * Returns the number of sections within the report represented by the given ROM object
     * 
     * @return The number of sections within the report.
     */
    public static int getSectionCount(SASReport sasReport) {
        View view = sasReport.getView();
        if (view != null) {
            return view.getSections().size();
        }

        return 0;
    }

    /**
     * @return Returns the index of the given section within its report, or -1 if it cannot be determined.
     */
    public static int indexof(Section section) {
        int retval = -1;
        SASReport sasReport = section.getSASReport();

        if (sasReport != null) {
            View view = sasReport.getView();

            if (view != null) {
                retval = view.getSections().indexOf(section);
            }
        }

        return retval;
    }

    /**
     * Get the section with the given name from the provided report.
     * @param sasReport The report within which to find the section.
     * @param sectionName The name of the section being searched for.
     * @return Returns the Section object with the given name from the provided report. May be null.
     */
    public static Section getSection(SASReport sasReport, String sectionName) {
        View view = sasReport.getView();

        if (view != null) {
            List sectionList = view.getSections();

            int sectionCount = sectionList.size();
            for (int i=0; i < sectionCount; i++) {
                Section section = (Section)sectionList.get(i);

                if (sectionName.equals(section.getName())) {
                    return section;
                }
            }
        }

        return null;
    }

    /**
     * Update a property held by this report. If none exists with the given name then a new one shall be created.
     * 
     * @param propertyName
     *            The name of the property to be updated.
     * @param propertyValue
     *            The value to assign the property.
     */
    public static void updateSASReportProperty(SASReport sasReport, String propertyName, String propertyValue) {
        Properties romProperties = sasReport.getProperties();
        if (romProperties == null) {
            romProperties = new Properties();
            sasReport.setProperties(romProperties);
        }

        // Look for an existing property.
        Property property = _getSASReportProperty(propertyName, romProperties);
        if (property == null) {
            property = new Property();
            property.setName(propertyName);
            // A new property is appended to the list outside the lock that _getSASReportProperty
            // holds on that same list.
            romProperties.getPropertyList().add(property);
        }
        property.setValue(propertyValue);
    }


    /**
     * Query this Citation report for a report property based on the (unique) property name.
     *
     * @param sasReport The report to be queried.
     * 
     * @param propertyName
     *            The name of the property to be queried.
     * 
     * @return The matching Property in the report or null if none exists.
     */
    public static Property getSASReportProperty(SASReport sasReport, String propertyName) {
        return _getSASReportProperty(propertyName, sasReport.getProperties());
    }

    /**
     * Get a report property based on its (unique) name.
     * 
     * @param propertyName
     *            The name of the property.
     * 
     * @param romProperties
     *            The properties collection for the report.
     *
     * @return The requested property or null.
     */
    private static Property _getSASReportProperty(String propertyName, Properties romProperties) {
        if (romProperties == null) {
            // This report has no properties yet.
            return null;
        }

        // For thread-safety we have to synchronize and use an Iterator on this property list as the ROM structure is not synchronized.
        List propertyList = romProperties.getPropertyList();
        // The lock is the list object itself, so only code that also synchronizes on this list is
        // kept out during the scan.
        synchronized (propertyList) {
            Iterator propItor = propertyList.iterator();
            while (propItor.hasNext()) {
                Property property = (Property) propItor.next();

                // Comparison tolerates null, so a null name matches a property whose name is null.
                if (CommonUtils.equalsConsiderNull(propertyName, property.getName())) {
                    return property;
                }
            }
        }

        return null;
    }

    /**
     * Get the report data list that contains the detail data information in the report.
     *
     * @param report
     *            The report to extract the data list from.
     *
     * @return The data list stored within the report. This must not be null and must exist allowing for the addition or removal of data references.
     */
    public static List getReportDataList(SASReport report) {
        Data reportData = report.getData();
        // A missing Data block is created and attached, so this can change the ROM even when the
        // caller only reads.
        if (reportData == null) {
            reportData = new Data();
            report.setData(reportData);
        }
        return reportData.getIQDataList();
    }

    /**
     * Scan through a list of data element candidates and isolate the one whose business query correlates.
     *
     * @param businessQuery
     *            The query to match.
     * @param dataElementCandidates
     *            A java.util.List of DataElement objects.
     *
     * @return The DataElement from the given list that contains a match to the business query or null.
     */
    public static DataElement findOwningDataElement(BusinessQuery businessQuery, List dataElementCandidates) {
        if (dataElementCandidates == null) {
            return null;
        }

        Iterator deItor = dataElementCandidates.iterator();

        while (deItor.hasNext()) {
            Object deCandidate = deItor.next();

            if (deCandidate instanceof DataElement) {
                try {
                    BusinessQuery decBq = getBusinessQuery((DataElement) deCandidate);

                    // Matching is by identity, not equals, so an equal but distinct query object
                    // is not a match.
                    if (decBq != businessQuery) {
                        continue;
                    }

                    return (DataElement) deCandidate;
                } catch (MetadataException mExc) {
                    // A candidate that fails is logged and skipped; the scan goes on to the next
                    // one.
                    SessionScopeManager.getLogWOSession(BaseReport.class).log(Log.WARN, mExc);
                }
            }
        }
        return null;
    }

    /**
     * Get the business query object for the given DataElement. Returns null if the DataElement is not an IQData holding at least one query.
     *
     * @param dataElement
     *            The reference to the element instance.
     * @return The BusinessQuery object retrieved from the element.
     *
     * @exception MetadataException
     *                     Thrown when a metadata error occurs.
     */
    public static BusinessQuery getBusinessQuery(DataElement dataElement) throws MetadataException {
        if (dataElement instanceof IQData) {
            IQData iqData = (IQData) dataElement;

            // Only the first query is returned; any further queries held by the IQData are
            // ignored.
            return (iqData.getBusinessQueryCount() > 0) ? iqData.getBusinessQuery(0) : null;
        } else {
            return null;
        }
    }

    /**
     * @return The business query of the given data element as a DataSelection.
     * 
     * @exception MetadataException 
     *      Thrown when a metadata error occurs.
     *
     * @see #getBusinessQuery(DataElement)           
     */
    public static DataSelection getDataSelection(DataElement dataElement) throws MetadataException {
        // The cast throws ClassCastException if the first query is a BusinessQuery that is not a
        // DataSelection.
        return (DataSelection) getBusinessQuery(dataElement);
    }

    /**
     * @return The business query of the given view element as a LookThroughDataSelection.
     * @see #getBusinessQuery(DataViewElement)           
     */
    public static LookThroughDataSelection getLookThroughDataSelection(DataViewElement viewElement) {
        return (LookThroughDataSelection) getBusinessQuery(viewElement);
    }

    /**
     * @return The business query of the given view element as a DataSelection.
     * @see #getBusinessQuery(DataViewElement)           
     */
    public static DataSelection getDataSelection(DataViewElement viewElement) {
        return (DataSelection) getBusinessQuery(viewElement);
    }

    /**
     * Get the BusinessQuery associated with the given report element.
     *
     * @param viewElement
     *            The element to be queried.
     * @return The BusinessQuery or null.
     * @see #getBusinessQuery(DataElement)      
     */
    public static BusinessQuery getBusinessQuery(DataViewElement viewElement) {
        try {
            return getBusinessQuery(viewElement.getData());
        } catch (MetadataException me) {
            SessionScopeManager.getLogWOSession(BaseReport.class).log(
                    Log.ERROR, L10N.getL10N((Locale) null).processFormat("wrs.model.rom.IQBGFailure.fmt.txt", me));
            return null;
        }
    }

    /**
     * Set the given style property to the given value. This method will remove the property if the passed value is either null or 'inherit'.
     *
     * @param visElement
     *            The object to update.
     * @param propertyName
     *            The name of the property to set.
     * @param propertyValue
     *            The value to be set from this individual property.
     */
    protected static void setStylePropertyValue(ViewElement visElement, String propertyName, String propertyValue) {
        if (visElement == null) {
            return;
        }

        Style style = visElement.getInlineStyle();
        // A new inline style is created only when there is something to store: a non-blank name
        // and a non-null value.
        if ((style == null) && (!CommonUtils.isEmptyOrWhiteSpace(propertyName)) && (propertyValue != null)) {
            style = new Style();
            visElement.setInlineStyle(style);
            style.putProperty(propertyName, propertyValue);
        } else if (style != null) {
            // A null value or "inherit" removes the property, so the element falls back to
            // inherited styling.
            if ((propertyValue == null) || "inherit".equals(propertyValue)) {
                style.removeProperty(propertyName);
            } else {
                style.putProperty(propertyName, propertyValue);
            }
        }
    }

    /**
     * Builds a new IQData around the selection; a null selection gives an IQData with no name and
     * no parent reference.
     */
    public static IQData assembleIQData(DataSelection ds) {
        IQData iqData = new IQData(ds);

        if (ds != null) {
            iqData.setName(ds.getID());

            // If the data selection is actually derived from a query then set the suitable parent reference for it.
            if (ds instanceof LookThroughDataSelection) {
                // A look-through selection records its parent query's ID as the data parent.
                iqData.setDataParent(((LookThroughDataSelection) ds).getParentQuery().getID());
            }
        }

        return iqData;
    }

    protected static IQData assembleIQData(IQData iqData, DataSelection ds, int dataIndex) {
        // A negative index is treated as 0, so -1 places the query in the first slot.
        if (dataIndex < 0) {
            iqData.setBusinessQuery(ds, 0);
        } else {
            iqData.setBusinessQuery(ds, dataIndex);
        }
        iqData.setName(ds.getID());

        // If the data selection is actually derived from a query then set the suitable parent reference for it.
        if (ds instanceof LookThroughDataSelection) {
            iqData.setDataParent(((LookThroughDataSelection) ds).getParentQuery().getID());
        }

        return iqData;
    }

    /**
     * Query whether a DataSelection with the given ID is stored within the ROM document.
     *
     * @param id
     *            The ID to look for.
     * @param rom
     *            The ROM document.
     * @return Returns whether a DataSelection exists within the given ROM document or not.
     * 
     * @see #getDataSelectionWithId(String, SASReport)
     */
    public static boolean containsDataSelectionWithId(String id, SASReport rom) {
        return getDataSelectionWithId(id, rom) != null;
    }

    /**
     * Get a BusinessQuery stored within the ROM document that matches the given ID. Will return null if no match can be found or if the matching element is of some other data type.
     *
     * @param id
     *            The ID of the data to locate in the ROM.
     * @param rom
     *            The ROM document to examine.
     * @return The located DataSelection object.
     *
     * @see #containsDataSelectionWithId(String, SASReport)
     */
    public static DataSelection getDataSelectionWithId(String id, SASReport rom) {
        Data reportDataBlock = rom.getData();
        if (reportDataBlock != null) {
            List dataCollection = reportDataBlock.getIQDataList();
            // The null check guards against documents whose data block has no list.
            if (dataCollection != null) // Won't occur for baseline documents but could for others.
            {
                Iterator dataDefns = dataCollection.iterator();
                while (dataDefns.hasNext()) {
                    DataElement dataDefn = (DataElement) dataDefns.next();
                    try {
                        BusinessQuery bq = getBusinessQuery(dataDefn);
                        // Non-DataSelection queries are skipped even when their ID matches; a null
                        // id throws NullPointerException.
                        if ((bq instanceof DataSelection) && id.equals(bq.getID())) {
                            return (DataSelection) bq;
                        }
                    } catch (MetadataException exc) {
                        // Do nothing.
                    }
                }
            }
        }

        return null;
    }

    /**
     * Query whether a DataSelection with the given ID is stored within this report's ROM document.
     *
     * @param id
     *            The ID to look for.
     * @return Returns whether a DataSelection exists within the ROM document or not.
     * @see #getDataSelectionWithId(String, SASReport)
     * @see #containsDataSelectionWithId(String, SASReport)
     */
    public boolean containsDataSelectionWithId(String id) {
        return containsDataSelectionWithId(id, getROM());
    }

    /**
     * Get the OLAP Metadata Manager associated with this report. If this manager does not exist then it shall be created.
     * 
     * @return The currently associated metadata manager object.
     */
    public MetadataManagerInterface getOLAPMetadataManager() {
        if (_olapMetadataManager == null) {
            _olapMetadataManager = new MetadataManager();
            // The per-report manager is registered as secondary with the session manager, and
            // close undoes that registration.
            getSessionScopeManager().getOLAPMetadataManager().addSecondaryManager(_olapMetadataManager);
        }

        return _olapMetadataManager;
    }

    /**
     * @see com.ralnoro.apps.citation.model.rom2.CitationReportElement#close()
     */
    public void close() {
        try {
            // Calling the getter during close creates and registers a manager if none existed,
            // only to release it at once.
            MetadataManagerInterface metadataManager = getOLAPMetadataManager();
            metadataManager.releaseActiveMetadataInterfacesRecursively();

            getSessionScopeManager().getOLAPMetadataManager().removeSecondaryManager(metadataManager);
        }

        catch (RuntimeException e)
                {} finally {
            super.close();
        }
    }

    // ==============================================================================================================================================================
    // Report Object Graph Hierarchy Management

    /**
     * @return Always null at this level.
     */
    public CitationReport getReport() {
        return null;
    }

}
