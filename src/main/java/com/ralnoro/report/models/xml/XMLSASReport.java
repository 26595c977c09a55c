/*
 * Reads and writes the root report element as XML: saving writes application attributes, creation
 * and modification timestamps and each child section in a fixed order, and loading rebuilds a
 * SASReport from the same element names. Loading also pulls in content from external include
 * files. These files are opened through a replaceable include handler, parsed as a fragment of a
 * given tag, and spliced into the report's schemes, view sections or data entries. After all
 * children are read, scheme and style parent names are resolved against the finished scheme list.
 * One date formatter is shared by saving and loading, and two helpers convert its four-digit zone
 * offset to and from a colon-separated form.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.CSSScheme;
import com.ralnoro.report.models.Comments;
import com.ralnoro.report.models.Include;
import com.ralnoro.report.models.Prompts;
import com.ralnoro.report.models.Properties;
import com.ralnoro.report.models.PropertyBag;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.formats.Formats;
import com.ralnoro.report.models.valuestyles.ValueStylesList;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Holds an optional include handler and the date formatter used by both directions; the include
 * handler is created on first use if none was set.
 */
class XMLSASReport extends XMLReportElement {

    /**
     * Supplies input streams for include files; stays null until setIncludeHandler is called or
     * getIncludeHandler creates the default.
     */
    private IncludeHandler _includeHandler;

    /**
     * Pattern output is 19 characters up to the seconds, followed by Z as a sign and four zone
     * digits. For example, +0100 occupies indexes 19 to 23. The same instance is reused for every
     * save and load on this object.
     */
    private SimpleDateFormat _fullDateFormatter;
    /**
     * Offset of the zone's minute part in the formatted date. Its value depends on the exact
     * pattern built in the constructors, so that pattern and this number must change
     * together.
     */
    private static final int GMT_INDEX = 22; //use to hold the substring index;

    XMLSASReport() {
        super();
        _fullDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    }


    /**
     * This constructor also sets the element name.
     */
    XMLSASReport(String elementName) {
        super();
        setName(elementName);
        _fullDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    }


    //returns true if handled, else return false;
    boolean saveElement(ReportElement re) throws IOException {
        // Only SASReport instances are written; any other element makes the method return false
        // without writing anything.
        if (re instanceof SASReport) {
            SASReport sasReport = (SASReport) re;
            // A freshly constructed report supplies the default application name and version
            // passed alongside each actual value.
            SASReport defaultBean = new SASReport();
            super.saveElement(sasReport);

            saveAttribute("applicationName", sasReport.getLastRegisteredApplicationName(),
                defaultBean.getLastRegisteredApplicationName());
            saveAttribute("applicationVersion", sasReport.getLastRegisteredApplicationVersion(),
                defaultBean.getLastRegisteredApplicationVersion());


            Date javaDate = sasReport.getDateCreated();
            String dateString = "";
            // A report with no creation date is written with the current time instead, so the
            // stored attribute is a real timestamp rather than the "Unknown" default.
            if (javaDate == null) {
                javaDate = new Date();
            }
            dateString = adjustGMToutput(javaDate);

            saveAttribute("dateCreated", dateString, "Unknown");

            // dateModified ignores any stored value and records the moment of saving.
            javaDate = new Date();
            dateString = adjustGMToutput(javaDate);
            saveAttribute("dateModified", dateString, "Unknown");



            // Children are written in this order: View, Actions, Conditions, Data, Prompts,
            // includes or schemes, then Formats, Properties, Comments and ValueStylesList.
            saveSubelement("View", sasReport.getView(), XMLView.class);
            saveSubelement("Actions", sasReport.getActions(), XMLActions.class);
            saveSubelement("Conditions", sasReport.getConditions(), XMLCondition.XMLConditions.class);
            saveSubelement("Data", sasReport.getData(), XMLData.class);
            saveSubelement("Prompts", sasReport.getPrompts(), XMLPrompts.class);
            Scheme scheme;
            Include reference;
            List schemeList = sasReport.getSchemes();
            List includeList = sasReport.getIncludeList();
            int includes, i, j, schemes = schemeList.size();
            // With no schemes at all, every include in the list is written as an Include element.
            if (schemes == 0) {
                saveSubelements("Include", includeList, XMLInclude.class);
            } else {
                // A scheme that came from an include file is not written itself. Instead it writes
                // the first include whose serialize flag is still clear, so includes are paired
                // with referencing schemes by list order. Example: schemes [S1 from an include, S2
                // plain, S3 CSS] with includes [I1] produce Include I1, style:Scheme S2,
                // style:CSSScheme S3.
                for (i = 0; i < schemes; i++) {
                    scheme = (Scheme) schemeList.get(i);
                    reference = scheme.getIncludeReference();
                    if (reference != null) {
                        includes = includeList.size();
                        for (j = 0; j < includes; j++) {
                            Include inc = (Include) includeList.get(j);
                            if (!inc.isSerialize()) {
                                saveSubelement("Include", inc, XMLInclude.class);
                                // Marking the include as serialized keeps the next referenced
                                // scheme from writing it again. The flags are cleared once all
                                // schemes are written.
                                inc.setSerialize(true);
                                break;
                            }
                        }
                    } else if (!(scheme instanceof CSSScheme)) {
                        saveSubelement("style:Scheme", scheme, XMLScheme.class);
                    } else {
                        saveSubelement("style:CSSScheme", (CSSScheme) scheme, XMLCSSScheme.class);
                    }
                }
                // Resetting every flag lets a later save of the same report write these includes
                // again.
                for (j = 0; j < includeList.size(); j++) {
                    ((Include) includeList.get(j)).setSerialize(false);
                }
            }

            saveSubelement("Formats", sasReport.getFormats(), XMLFormats.class);
            saveSubelement("Properties", sasReport.getProperties(), XMLProperties.class);
            saveSubelement("Comments", sasReport.getComments(), XMLComments.class);
            saveSubelement("ValueStylesList", sasReport.getValueStylesList(), XMLValueStylesList.class);
            return true;
        }
        return false;
    }


    /**
     * Builds a SASReport from the current XML element, setting its locale and parent before the
     * base attributes are read into it.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {


        SASReport sasReport = new SASReport();
        Locale reportLocale = getLocale();
        sasReport.setLocale(reportLocale);
        sasReport.setParent(parent);

        super.loadElement(sasReport, parent);

        String attrValue = loadAttribute("applicationName", sasReport.getLastRegisteredApplicationName());
        String appVersionStr = loadAttribute("applicationVersion", sasReport
            .getLastRegisteredApplicationVersion());
        // The report's current name and version act as defaults when the attributes are absent,
        // and both values are passed together to registerApplication.
        sasReport.registerApplication(attrValue, appVersionStr);

        Date javaDate = null;
        String dateStr = loadAttribute("dateCreated", "");
        // A missing or empty attribute leaves the date null. Otherwise the zone colon is removed,
        // turning +01:00 into +0100 for the Z pattern. Parsing with a ParsePosition returns null
        // instead of throwing when the text does not match.
        if ((dateStr != null) && (dateStr.length() > 0)) {
            dateStr = adjustGMTinput(dateStr);

            ParsePosition pos = new ParsePosition(0);
            javaDate = _fullDateFormatter.parse(dateStr, pos);
        }

        sasReport.setDateCreated(javaDate);


        javaDate = null;
        dateStr = loadAttribute("dateModified", "");
        // Uses the same conversion as dateCreated. The loaded modification date comes from the
        // file, while saving always replaces it with the current time.
        if ((dateStr != null) && (dateStr.length() > 0)) {
            dateStr = adjustGMTinput(dateStr);

            ParsePosition pos = new ParsePosition(0);
            javaDate = _fullDateFormatter.parse(dateStr, pos);
        }

        sasReport.setDateModified(javaDate);

        Actions actions = (Actions) loadSubelement("Actions",
            XMLActions.class,
            sasReport);
        if (actions != null) {
            sasReport.setActions(actions);
        }


        Conditions conditions = (Conditions) loadSubelement("Conditions",
            XMLCondition.XMLConditions.class, sasReport);
        if (conditions != null) {
            sasReport.setConditions(conditions);
        }

        // Several Data elements are folded into the first, and the later Data objects are then
        // dropped. With IQData lists [a], [b, c] and [d], the first ends up holding [a, b, c, d];
        // include lists are joined the same way.
        List dataList = loadSubelements("Data", XMLData.class, sasReport);
        if ((dataList != null) && (dataList.size() > 0)) {
            Data data = (Data) dataList.get(0);
            Data secondary;
            int i, size = dataList.size();
            for (i = 1; i < size; i++) { //remember, we start at the SECOND one
                secondary = (Data) dataList.get(i);
                data.getIQDataList().addAll(secondary.getIQDataList());
                data.getIncludeList().addAll(secondary.getIncludeList());
            }


            sasReport.setData(data);
            // Included data is resolved after merging, so the includes gathered from every Data
            // element are handled in one loop over the merged list.
            upDateData(sasReport);
        }


        // Each Include element is appended to the report's include list before upDateSchemes
        // runs, because that method picks the first entry not yet handled.
        List includeElements = loadSubelements("Include",
            XMLInclude.class, sasReport);
        // Includes are read before the local style:Scheme and style:CSSScheme elements, so schemes
        // from include files come first in the report's scheme list.
        if (includeElements != null) {
            for (int k = 0; k < includeElements.size(); k++) {
                Include include = (Include) includeElements.get(k);
                if (include != null) {
                    sasReport.getIncludeList().add(include);
                    // An include whose file yields no report stays unhandled and contributes no
                    // schemes.
                    upDateSchemes(sasReport);
                }
            }
        }

        Prompts prompts = (Prompts) loadSubelement("Prompts",
            XMLPrompts.class,
            sasReport);
        if (prompts != null) {
            sasReport.setPrompts(prompts);
        }

        List schemeList = loadSubelements("style:Scheme",
            XMLScheme.class, sasReport);

        Scheme scheme;

        if ((schemeList != null) && (schemeList.size() > 0)) {
            for (int i = 0; i < schemeList.size(); i++) {
                scheme = (Scheme) schemeList.get(i);
                if (scheme != null) {
                    sasReport.getSchemes().add(scheme);
                }
            }
        }

        schemeList = loadSubelements("style:CSSScheme",
            XMLCSSScheme.class, sasReport);
        if ((schemeList != null) && (schemeList.size() > 0)) {
            int i, size = schemeList.size();
            for (i = 0; i < size; i++) {
                CSSScheme cssScheme = (CSSScheme) schemeList.get(i);
                // CSS schemes with no styles are skipped rather than added to the report.
                if ((cssScheme != null) && (cssScheme.getStyles().size() > 0)) {
                    sasReport.getSchemes().add(cssScheme);
                }
            }
        }

        List viewList = loadSubelements("View",
            XMLView.class, sasReport);
        // Multiple View elements are merged into the first, joining section and include lists in
        // document order, before upDateView splices in included sections.
        if ((viewList != null) && (viewList.size() > 0)) {
            View firstView = (View) viewList.get(0);
            int i, size = viewList.size();
            View nextView;
            for (i = 1; i < size; i++) {// remember we start at the SECOND one
                nextView = (View) viewList.get(i);
                firstView.getSections().addAll(nextView.getSections());
                firstView.getIncludeList().addAll(nextView.getIncludeList());
            }

            sasReport.setView(firstView);
            upDateView(sasReport);
        }

        Formats formats = (Formats) loadSubelement("Formats",
            XMLFormats.class, sasReport);
        if (formats != null) {
            sasReport.setFormats(formats);
        }

        Properties properties = (Properties) loadSubelement("Properties",
            XMLProperties.class,
            sasReport);
        if (properties != null) {
            sasReport.setProperties(properties);
        }

        Comments comments = (Comments) loadSubelement("Comments",
            XMLComments.class, sasReport);
        if (comments != null) {
            sasReport.setComments(comments);
        }


        ValueStylesList valueStylesList = (ValueStylesList) loadSubelement("ValueStylesList",
            XMLValueStylesList.class,
            sasReport);
        // Unlike the other children, the value styles list is set even when the element is absent,
        // which stores null.
        sasReport.setValueStylesList(valueStylesList);


        // resolve the parents of styles and schemes;
        setSchemeParent(sasReport, reportLocale);
        // Runs after every scheme has been added. Parent names can therefore refer to schemes from
        // include files and to schemes declared later in the document.
        setStyleParent(sasReport);
        return sasReport;
    }


    /**
     * Reads only the part of an included document named by tag. "Schemes" collects its
     * style:Scheme children, while "Data" and "View" read a single child of that name. Any other
     * tag yields a report with just the base attributes. Unlike loadElement, this does not set the
     * locale or resolve parents.
     */
    SASReport loadFragment(String tag, ReportElement parent) throws IOException {

        SASReport sasReport = new SASReport();

        sasReport.setParent(parent);

        super.loadElement(sasReport, parent);

        if (tag.equals("Schemes")) {
            List schemeList = loadSubelements("style:Scheme",
                XMLScheme.class, sasReport);

            sasReport.getSchemes().addAll(schemeList);
        } else if (tag.equals("Data")) {
            Data data = (Data) loadSubelement("Data",
                XMLData.class, sasReport);
            sasReport.setData(data);
        } else if (tag.equals("View")) {
            View view = (View) loadSubelement("View",
                XMLView.class, sasReport);
            sasReport.setView(view);
        }
        return sasReport;
    }


    /**
     * Turns each style's "parent" property into a superstyle link. The name is looked up with
     * ReportUtils across all schemes, given the style's own scheme name, and the superstyle is set
     * when a style is found. The key is removed whenever present, even if empty or unresolved, so
     * it does not remain as an ordinary property.
     */
    void setStyleParent(ReportElement report) throws NoSuchElementException {
        String name = "parent";
        String key = name.intern();

        if (report instanceof SASReport) {
            SASReport sasReport = (SASReport) report;
            List schemeList = sasReport.getSchemes();

            if (schemeList != null) {
                int i, schemes = schemeList.size();
                for (i = 0; i < schemes; i++) {

                    Scheme styleScheme = (Scheme) schemeList.get(i);
                    Map styleMap = styleScheme.getStyles();

                    if (styleMap.isEmpty())
                        continue;
                    Set set = styleMap.entrySet();
                    // Entries are copied to an array before the loop. Each style's bag is passed
                    // back through setNewPropertyBag whether or not the key was removed.
                    Object[] arraySet = set.toArray();

                    int j, size = set.size();

                    for (j = 0; j < size; j++) {
                        Map.Entry entry = (Map.Entry) arraySet[j];
                        Style currStyle = (Style) entry.getValue();

                        PropertyBag parentBag = currStyle.getNewPropertyBag();
                        boolean bool = parentBag.containsKey(key);

                        if (bool) {
                            String superStyleName = (String) parentBag.get(key);

                            if ((superStyleName != null) && (superStyleName.length() > 0)) {

                                String currSchemeName = currStyle.getScheme().getName();
                                Style superStyle = ReportUtils.resolveStyleReference(sasReport.getSchemes(),
                                    superStyleName, currSchemeName);
                                if (superStyle != null) {
                                    currStyle.setSuperstyle(superStyle);
                                }
                            }
                            parentBag.remove(key);
                        }
                        currStyle.setNewPropertyBag(parentBag);
                    }
                }
            }
        }
    }


    /**
     * Links each scheme that names a superscheme to the scheme ReportUtils resolves from the same
     * list for the given locale. The result is stored even when the lookup returns null. Schemes
     * with a null or empty superscheme name keep their current superscheme.
     */
    void setSchemeParent(ReportElement report, Locale locale) {
        if (report instanceof SASReport) {
            SASReport sasReport = (SASReport) report;
            List schemeList = sasReport.getSchemes();
            if (schemeList == null) {
                return;
            }
            int i, schemes = schemeList.size();
            for (i = 0; i < schemes; i++) {
                Scheme styleScheme = (Scheme) schemeList.get(i);
                String superSchemeName = styleScheme.getSuperschemeName();
                if ((superSchemeName != null) && (superSchemeName.length() > 0)) {
                    Scheme superScheme = ReportUtils.resolveSchemeReference(schemeList, superSchemeName,
                        locale);
                    styleScheme.setSuperscheme(superScheme);
                }
            }
        }
    } //setSchemeParent method


    /**
     * Returns null for a null or empty file name, or when the handler gives no stream. Otherwise
     * it parses the stream as a fragment of the given tag, using this element's locale. The
     * finally block closes the stream even when parsing throws.
     */
    SASReport getIncludeSASReport(String include, String tag) throws IOException {

        SASReport includeSASReport = null;

        if ((include == null) || (include.equals("")))
            return includeSASReport;

        IncludeHandler includeHandler = getIncludeHandler();
        InputStream inputStream = includeHandler.getInputStream(include);

        if (inputStream != null) {
            try {
                XMLParse xmlParse = new XMLParse(includeHandler);
                Locale locale = getLocale();
                includeSASReport = (SASReport) xmlParse.createDOM(inputStream, tag, locale);
            } finally {
                inputStream.close();
            }
        }
        return includeSASReport;

    }


    /**
     * Loads the schemes of the first include not yet marked handled. Each scheme read gets that
     * include as its reference, which saveElement uses to write the Include element instead of the
     * scheme. With a context name, only the first scheme with exactly that name is added;
     * otherwise all are added. The include is marked handled only when its file was read.
     */
    void upDateSchemes(SASReport sasReport) throws IOException {

        List includeList = sasReport.getIncludeList();
        int includeListSize = includeList.size();
        if (includeListSize == 0) return;

        Include includeObject = null;
        int i;
        for (i = 0; i < includeListSize; i++) {

            includeObject = (Include) includeList.get(i);

            if (!includeObject.isHandled())
                break;
        }

        String nameOfFile = includeObject.getFile();

        SASReport newSASReport = getIncludeSASReport(nameOfFile, "Schemes");
        if (newSASReport != null) {
            List includeSchmeList = newSASReport.getSchemes();
            int loop, schemeLen = includeSchmeList.size();
            for (loop = 0; loop < schemeLen; loop++)
                ((Scheme) (includeSchmeList.get(loop))).setIncludeReference(includeObject);

            String seekName = includeObject.getContextName();
            if ((seekName != null) && (seekName.length() != 0)) {
                Scheme scheme;

                for (i = 0; i < schemeLen; i++) {
                    scheme = (Scheme) includeSchmeList.get(i);
                    if (scheme.getName().equals(seekName)) {
                        sasReport.getSchemes().add(scheme);
                        break;
                    }
                }
            } else {
                sasReport.getSchemes().addAll(includeSchmeList); //put all schemes
            }
            includeObject.setHandled(true);
        } //if

    }


    /**
     * For each include in the view, reads the included view and tags its sections with that
     * include. The first section named "Unloadable Section..." is removed, and the new sections go
     * at its index. If no placeholder exists, the search ends with j equal to the list size, so
     * the sections are appended. Example: sections [A, placeholder, B] and included [X, Y] give
     * [A, X, Y, B].
     */
    void upDateView(SASReport sasReport) throws IOException {

        View view = sasReport.getView();
        if (view == null) {
            return;
        }
        List includeList = view.getIncludeList();
        int includeListSize = includeList.size();
        String seekName;
        if (includeListSize == 0) return;

        Include includeObject;
        int i;
        for (i = 0; i < includeListSize; i++) {
            includeObject = (Include) includeList.get(i);

            String nameOfFile = includeObject.getFile();
            SASReport newSASReport = getIncludeSASReport(nameOfFile, "View");

            if (newSASReport != null) {

                List sectionList = newSASReport.getView().getSections();

                int loop, id = sectionList.size();

                for (loop = 0; loop < id; loop++) {

                    Section area = (Section) sectionList.get(loop);
                    area.setIncludeReference(includeObject);
                }

                int j;
                Section section;
                List list = view.getSections();
                int jEnd = list.size();

                // find and drop the placeholder section; j is where the included sections go
                for (j = 0; j < jEnd; j++) {
                    section = (Section) list.get(j);
                    if ("Unloadable Section...".equals(section.getName())) {
                        list.remove(j);
                        break;
                    }
                }

                seekName = includeObject.getContextName();
                // A context name inserts only the first included section with that name; if none
                // matches, nothing is inserted, though the placeholder has already been removed.
                if ((seekName != null) && (seekName.length() != 0)) {
                    for (int k = 0; k < id; k++) {
                        section = (Section) sectionList.get(k);
                        if (section.getName().equals(seekName)) {
                            view.getSections().add(j, section);
                            break;
                        }
                    }
                } else {
                    view.getSections().addAll(j, sectionList); //put all sections
                }
                sasReport.setView(view);
            } //if


        } //for
    } //method


    /**
     * Applies the same splice as upDateView to IQData entries. The first entry named "Unloadable
     * IQData..." is replaced by the included entries, or they are appended when no placeholder
     * exists. The report's Data must be non-null; loadElement calls this only after setData.
     */
    void upDateData(SASReport sasReport) throws IOException {

        Data data = sasReport.getData();
        List includeList = data.getIncludeList();
        int includeListSize = includeList.size();
        String seekName;

        if (includeListSize == 0)
            return;

        Include includeObject;
        int i;
        for (i = 0; i < includeListSize; i++) {
            includeObject = (Include) includeList.get(i);

            String nameOfFile = includeObject.getFile();
            SASReport newSASReport = getIncludeSASReport(nameOfFile, "Data");

            if (newSASReport != null) {
                List IQDataList = newSASReport.getData().getIQDataList();

                int iqDataLen = IQDataList.size();
                int m;
                for (m = 0; m < iqDataLen; m++)
                    ((IQData) IQDataList.get(m)).setIncludeReference(includeObject);

                int j;
                IQData iqData;
                List list = data.getIQDataList();
                int jEnd = list.size();

                // find and drop the placeholder entry; j is where the included data goes
                for (j = 0; j < jEnd; j++) {
                    iqData = (IQData) list.get(j);
                    if ("Unloadable IQData...".equals(iqData.getName())) {
                        list.remove(j);
                        break;
                    }
                }

                seekName = includeObject.getContextName();
                if ((seekName != null) && (seekName.length() != 0)) {
                    for (int k = 0; k < iqDataLen; k++) {
                        IQData iqData2 = (IQData) IQDataList.get(k);
                        if (iqData2.getName().equals(seekName)) {
                            data.getIQDataList().add(j, iqData2);
                            break;
                        }
                    }
                } else {
                    data.getIQDataList().addAll(j, IQDataList); // put all iqData
                }
                sasReport.setData(data);
            } //if
        } //for

    } //method


    /**
     * Removes the colon that the writer inserted into the zone, so +01:00 starting at index 19
     * becomes +0100. Text shorter than 23 characters makes charAt throw
     * StringIndexOutOfBoundsException, and text without a colon at that index is returned
     * unchanged.
     */
    private String adjustGMTinput(String inputStr) {
        StringBuffer sBuf = new StringBuffer(inputStr);
        char tempChar = sBuf.charAt(GMT_INDEX);
        if (tempChar == ':')
            sBuf = sBuf.deleteCharAt(GMT_INDEX);
        return sBuf.toString();
    }

    /**
     * Formats in the JVM default zone, since the formatter is never given another one. A colon is
     * then inserted between the zone hours and minutes, so +0100 at indexes 19 to 23 is written as
     * +01:00.
     */
    private String adjustGMToutput(Date javaDate) {

        String dateString = _fullDateFormatter.format(javaDate);

        StringBuffer sBuf = new StringBuffer(dateString);
        sBuf.insert(GMT_INDEX, ':');
        dateString = sBuf.toString();
        return dateString;
    }


    /**
     * Creates a DefaultIncludeHandler on first use and returns that same instance afterwards.
     */
    IncludeHandler getIncludeHandler() {
        if (_includeHandler == null) {
            _includeHandler = new DefaultIncludeHandler();
        }
        return _includeHandler;
    }

    /**
     * Replaces the handler for later include loads; passing null makes the next getIncludeHandler
     * call create a default one.
     */
    void setIncludeHandler(IncludeHandler newHandler) {
        _includeHandler = newHandler;
    }
}
