package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.SectionLayoutManager;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.ESRIMap;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Tile;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * Author-time wrapper of a ROM {@link Section} (a page of the report).  It owns the section's
 * header and footer, the Citation wrappers of the visual elements in the section body, the
 * section's root data selection model and its by-group sections.
 * <p>
 * Layout of the ROM: by-group sections nest inside the section, and the innermost one holds the
 * body.  A synchronized section keeps its visual elements in a {@link LinkedContainer} placed in
 * the body; the container's data selection is the one all elements share.
 */
public class CitationSection extends CitationReportElement implements PropertyChangeListener
{
    /** Loading went well. */
    public static final int LOADING_OK = 1;
    /** A visual element of the ROM section could not be loaded. */
    public static final int LOADING_VISUAL_ELEMENT_FAILED = 2;
    /** The data of the ROM section could not be read. */
    public static final int LOADING_DATA_FAILED = 3;

    /** Completion modes passed on to CitationVisualElement.complete. */
    public static final int COMPLETE_FROM_TEMPLATE = 1;
    public static final int COMPLETE_FROM_BYGROUPS = 4;

    /** Application name written on sections this application creates. */
    public static final String WRS_APPLICATION_NAME = "WebReportStudio";

    /**
     * Root ids handed to newAuxiliaryDataSelectionId. The section's copied selection uses the
     * first, and the linked container's selection uses the second.
     */
    private static final String ID_ROOT_DS_SECTION = "SectionDS";
    private static final String ID_ROOT_DS_LINKED = "LinkedDS";

    private final CitationReport _report;
    private CitationHeader _header = null;
    private CitationFooter _footer = null;
    private final List _visualElements = new ArrayList();
    private SectionDataSelectionModel _dataModel = null;
    private CitationByGroups _byGroups = null;
    private SectionLayoutManager _layoutManager = null;
    private EditorSectionLayoutGrid _editorLayoutGrid = null;
    private Object _adjustments = null;
    private String _alignment;
    /**
     * Stays LOADING_OK unless _load records a failure. A data failure stops loading early. Element
     * failures leave LOADING_VISUAL_ELEMENT_FAILED.
     */
    private int _loadingErrorCode = LOADING_OK;

    /**
     * Wraps an existing ROM section of the report.  A failure while loading is not thrown; it is
     * logged and reported by {@link #getSectionLoadingErrorCode()}.
     */
    public CitationSection(CitationReport report, Section section)
    {
        _report = report;
        // The report's alignment is the default. _load replaces it with the first element's
        // alignment when that element has one.
        _alignment = report.getAlignment();
        // The ROM element is set before _load, so getSection() already answers while the header,
        // data model and element wrappers are built.
        setROMElement(section);
        _load(section);
    }

    /** A new, empty section for the report; it is not yet added to the report. */
    public CitationSection(CitationReport report)
    {
        _report = report;
        _alignment = report.getAlignment();
        Section section = new Section();
        // The application name marks the section as written here, so isWRSGenerated and isEditable
        // are true for it.
        section.setApplicationName(WRS_APPLICATION_NAME);
        section.setBody(new Body());
        setROMElement(section);
        _header = new CitationHeader(this);
        section.setHeader(_header.getHeader());
        _footer = new CitationFooter(this);
        section.setFooter(_footer.getFooter());
    }

    /** A new section whose only element runs the given stored process. */
    public CitationSection(CitationReport report, CitationUrl storedProcessUrl)
    {
        this(report);
        CitationProcessContainer container = newProcessContainer();
        container.setStoredProcess(storedProcessUrl);
        // -1 appends, both to the wrapper list and to the ROM list.
        _addVisualElement(container, -1);
    }

    private void _load(Section section)
    {
        // Wrappers are made only for a header and footer already present. The getters create
        // missing ones later.
        if (section.getHeader() != null) _header = new CitationHeader(this, section.getHeader());
        if (section.getFooter() != null) _footer = new CitationFooter(this, section.getFooter());

        // Data is loaded before the elements. On failure the method returns, so no element
        // wrappers are kept, although the ROM elements stay in the section.
        try {
            DataSelection ds = getDataSelection(section);
            if (ds != null) {
                SectionDataSelectionModel model = new SectionDataSelectionModel(this);
                // A parent business model that is not an InformationMap fails the cast. The catch
                // below records that as LOADING_DATA_FAILED.
                model.initialize((InformationMap) ds.getParentBusinessModel(), ds, getSessionScopeManager());
                _setDataModel(model);
            }
        } catch (Exception exc) {
            getLog().log(Log.ERROR, "Cannot read the data of section " + section.getName(), exc);
            _loadingErrorCode = LOADING_DATA_FAILED;
            return;
        }

        Iterator romElements = getVisualElements(section).iterator();
        while (romElements.hasNext()) {
            Object romElement = romElements.next();
            // One failing element does not stop the rest. It is left out of _visualElements but
            // stays in the ROM list.
            try {
                CitationVisualElement cve = _wrap(romElement);
                if (cve != null) _visualElements.add(cve);
            } catch (Exception exc) {
                getLog().log(Log.ERROR, "Cannot load a visual element of section " + section.getName(), exc);
                _loadingErrorCode = LOADING_VISUAL_ELEMENT_FAILED;
            }
        }
        if (!_visualElements.isEmpty()) {
            String halign = ((CitationVisualElement) _visualElements.get(0)).getAlignment();
            if (halign != null) _alignment = halign;
        }
    }

    /** The Citation wrapper of a ROM visual element, or null for element kinds not edited here. */
    private CitationVisualElement _wrap(Object romElement) throws CitationReportException
    {
        if (romElement instanceof Text) return new CitationText((Text) romElement, this);
        if (romElement instanceof Image) return new CitationImage((Image) romElement, this);
        if (romElement instanceof SASProcessContainer) return new CitationProcessContainer((SASProcessContainer) romElement, this);
        if (romElement instanceof Table) return new CitationTable((Table) romElement, this);
        if (romElement instanceof Graph) {
            Graph graph = (Graph) romElement;
            // The order matters. A graph holding a Tile is a tile even if it also holds an
            // ESRIMap, and only a graph with neither is a plain graph.
            if (CitationReport.find(graph, Tile.class.getName()) != null) return new CitationTile(graph, this);
            if (CitationReport.find(graph, ESRIMap.class.getName()) != null) return new CitationGeomap(graph, this);
            return new CitationGraph(graph, this);
        }
        // Other kinds, linked containers among them, get no wrapper and are skipped by the caller.
        return null;
    }

    //////////////////////////////////////////////////////////////////////////
    // Static helpers on ROM sections
    //////////////////////////////////////////////////////////////////////////

    /** The section holding the body: the innermost nested by-group section, or the section. */
    public static Section getInnermostSection(Section section)
    {
        // Follows the first ByGroupSection child at each level and ignores other child sections.
        // Null in gives null out.
        Section current = section;
        while (current != null) {
            List children = current.getSections();
            Section next = null;
            if (children != null) {
                for (Iterator it = children.iterator(); it.hasNext();) {
                    Object child = it.next();
                    if (child instanceof ByGroupSection) { next = (Section) child; break; }
                }
            }
            if (next == null) break;
            current = next;
        }
        return current;
    }

    private static Body _getBody(Section section)
    {
        Section inner = getInnermostSection(section);
        Body body = (inner == null) ? null : inner.getBody();
        // Falls back to the outer section's body when the innermost section has none.
        return (body == null && section != null) ? section.getBody() : body;
    }

    /** The linked container of a synchronized section, or null. */
    public static LinkedContainer getLinkedContainer(Section section)
    {
        Body body = _getBody(section);
        if (body == null) return null;
        // Only the body's direct elements are searched, and the first LinkedContainer found is
        // returned.
        for (Iterator it = body.getVisualElements().iterator(); it.hasNext();) {
            Object ve = it.next();
            if (ve instanceof LinkedContainer) return (LinkedContainer) ve;
        }
        return null;
    }

    public static boolean isSynchronized(Section section)
    {
        return getLinkedContainer(section) != null;
    }

    /**
     * The ROM visual elements of the section: the children of the linked container for a
     * synchronized section, the body's elements otherwise.  The list is the live ROM list.
     */
    public static List getVisualElements(Section section)
    {
        LinkedContainer lc = getLinkedContainer(section);
        if (lc != null) return lc.getVisualElements();
        Body body = _getBody(section);
        // With no body, the result is a new, detached list. Additions to it are not kept in the
        // ROM.
        return (body == null) ? new ArrayList() : body.getVisualElements();
    }

    /** True when the section's body holds a stored process container. */
    public static boolean isStoredProcessSection(Section section)
    {
        for (Iterator it = getVisualElements(section).iterator(); it.hasNext();) {
            if (it.next() instanceof SASProcessContainer) return true;
        }
        return false;
    }

    private static DataSelection getDataSelection(Section section) throws MetadataException
    {
        return CitationReport.getDataSelection(section.getData());
    }

    /** Whether the information map has a time category (for OLAP time hierarchies). */
    public static boolean infoMapHasTimeCategory(InformationMap infoMap)
    {
        if (infoMap == null) return false;
        List items = infoMap.getObjects(true, DataItem.class);
        return DataUtils.containsTimeDimension(items);
    }

    /**
     * Makes the IQData blocks of the body's data elements refer to the given parent data element.
     * When <code>recurse</code> is set, elements inside containers of the body are updated too.
     */
    public static void updateIQDataParents(Body body, IQData parentData, boolean recurse)
    {
        if (body == null || parentData == null) return;
        _updateIQDataParents(body.getVisualElements(), parentData.getName(), recurse);
    }

    private static void _updateIQDataParents(List elements, String parentName, boolean recurse)
    {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof DataViewElement) {
                DataElement data = ((DataViewElement) element).getData();
                // Parents are matched by name, so the parent data element must already carry its
                // final name.
                if (data instanceof IQData) ((IQData) data).setDataParent(parentName);
            }
            // Only linked containers are descended into, and only when recurse is set.
            if (recurse && element instanceof LinkedContainer) {
                _updateIQDataParents(((LinkedContainer) element).getVisualElements(), parentName, true);
            }
        }
    }

    /** Number of pages (sections) in the report template with the given key. */
    public static int getNumberOfTemplateSections(String templateKey, SessionScopeManager ssm) throws CitationReportException
    {
        SASReport template = _readTemplate(templateKey, ssm);
        return CitationReport.getSectionCount(template);
    }

    private static SASReport _readTemplate(String templateKey, SessionScopeManager ssm) throws CitationReportException
    {
        InputStream in = null;
        try {
            TemplateInfo info = ssm.getTemplateManager().getTemplateByKey(ssm, templateKey);
            // An unknown key is reported as CitationReportException. The catch below rethrows it
            // as is, so it is not wrapped twice.
            if (info == null) throw new CitationReportException("Unknown report template: " + templateKey);
            in = info.getSource(ssm);
            SASReport rom = (SASReport) com.ralnoro.report.models.xml.XML.readReport(in, false, ssm.getLocale());
            rom.setSession(ssm.getSessionContext());
            return rom;
        } catch (CitationReportException cre) {
            throw cre;
        } catch (Exception exc) {
            throw new CitationReportException(exc, exc.getMessage());
        } finally {
            // The stream is closed on every path. A failing close is ignored so that it cannot
            // replace the result or the original exception.
            if (in != null) try { in.close(); } catch (Exception ignore) { /* nothing to do */ }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Identity, report, header and footer
    //////////////////////////////////////////////////////////////////////////

    public CitationReport getReport()
    {
        return _report;
    }

    public Section getSection()
    {
        return (Section) getROMElement();
    }

    public SessionScopeManager getSessionScopeManager()
    {
        return super.getSessionScopeManager();
    }

    public int getSectionLoadingErrorCode()
    {
        return _loadingErrorCode;
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    public String getLabel()
    {
        return getSection().getLabel();
    }

    public void setLabel(String label)
    {
        // The comparison is null-aware, and only a real change is marked.
        if (!CommonUtils.equalsConsiderNull(label, getLabel())) {
            getSection().setLabel(label);
            noteChange(5);
        }
    }

    public String getApplicationName()
    {
        return getSection().getApplicationName();
    }

    /** Whether this application wrote the section (and so may edit it freely). */
    public boolean isWRSGenerated()
    {
        String app = getApplicationName();
        // A missing or empty application name also counts as this application.
        return CommonUtils.isEmpty(app) || WRS_APPLICATION_NAME.equals(app);
    }

    /** Sections written by other applications are only viewed, never edited. */
    public boolean isEditable()
    {
        return isWRSGenerated();
    }

    public String getAlignment()
    {
        return _alignment;
    }

    /** Aligns the section's elements, header and footer horizontally. */
    public void setAlignment(String alignment)
    {
        _alignment = alignment;
        for (Iterator it = _visualElements.iterator(); it.hasNext();) {
            ((CitationVisualElement) it.next()).setAlignment(alignment);
        }
        if (_header != null) _header.setAlignment(alignment);
        if (_footer != null) _footer.setAlignment(alignment);
    }

    public CitationHeader getHeader()
    {
        if (_header == null) {
            // Creating the wrapper also puts a new header into the ROM section, so merely calling
            // the getter adds one.
            _header = new CitationHeader(this);
            getSection().setHeader(_header.getHeader());
        }
        return _header;
    }

    /** Replaces the header; null removes it. */
    public void setHeader(CitationHeader header)
    {
        // The old header is closed only when a different object replaces it. Setting the same
        // header keeps it open, but it is still marked as a change.
        if (_header != null && _header != header) _header.close();
        _header = header;
        getSection().setHeader(header == null ? null : header.getHeader());
        noteChange(1);
    }

    public CitationFooter getFooter()
    {
        if (_footer == null) {
            _footer = new CitationFooter(this);
            getSection().setFooter(_footer.getFooter());
        }
        return _footer;
    }

    /** Replaces the footer; null removes it. */
    public void setFooter(CitationFooter footer)
    {
        if (_footer != null && _footer != footer) _footer.close();
        _footer = footer;
        getSection().setFooter(footer == null ? null : footer.getFooter());
        noteChange(1);
    }

    /** Gives the section a header with the banner, text and refresh date of another section's. */
    public void copyHeaderFrom(CitationSection source) throws CitationReportException
    {
        // The ROM header is checked directly because source.getHeader() would create an empty
        // header on the source. Without a source header, this section's header is removed.
        if (source == null || source.getSection().getHeader() == null) {
            setHeader(null);
            return;
        }
        CitationHeader from = source.getHeader();
        // A fresh wrapper receives only the banner, text and date, so the two sections share no
        // header object.
        CitationHeader header = new CitationHeader(this);
        header.update(from.getBannerValue(), from.getTextValue(), from.getDateChecked());
        setHeader(header);
    }

    /** Gives the section a footer with the banner, text and refresh date of another section's. */
    public void copyFooterFrom(CitationSection source) throws CitationReportException
    {
        // Same as for the header: the source's ROM footer is tested so that no footer gets created
        // on the source.
        if (source == null || source.getSection().getFooter() == null) {
            setFooter(null);
            return;
        }
        CitationFooter from = source.getFooter();
        CitationFooter footer = new CitationFooter(this);
        footer.update(from.getBannerValue(), from.getTextValue(), from.getDateChecked());
        setFooter(footer);
    }

    /** The body of the section (held by the innermost by-group section, if any). */
    public Body getBody()
    {
        return _getBody(getSection());
    }

    public LinkedContainer getLinkedContainer()
    {
        return getLinkedContainer(getSection());
    }

    //////////////////////////////////////////////////////////////////////////
    // Layout
    //////////////////////////////////////////////////////////////////////////

    public SectionLayoutManager getLayoutManager()
    {
        // Created on first use. The layout manager is kept for the section's lifetime.
        if (_layoutManager == null) _layoutManager = new SectionLayoutManager(this);
        return _layoutManager;
    }

    public EditorSectionLayoutGrid getEditorLayoutGrid()
    {
        // Built on first use. Element changes set it back to null, so it is rebuilt for the new
        // element set.
        if (_editorLayoutGrid == null) _editorLayoutGrid = new EditorSectionLayoutGrid(this);
        return _editorLayoutGrid;
    }

    /** Row/column shift pending from the layout editor (see LayoutHelper); null when none. */
    public Object getAdjustments()
    {
        return _adjustments;
    }

    public void setAdjustments(Object adjustments)
    {
        _adjustments = adjustments;
    }

    //////////////////////////////////////////////////////////////////////////
    // Visual elements
    //////////////////////////////////////////////////////////////////////////

    /** The Citation visual elements, in ROM order.  The list is not to be changed by callers. */
    public List getVisualElements()
    {
        // A read-only view that reflects later additions and removals.
        return Collections.unmodifiableList(_visualElements);
    }

    public int getVisualElementCount()
    {
        return _visualElements.size();
    }

    public CitationVisualElement getVisualElement(int index)
    {
        return (CitationVisualElement) _visualElements.get(index);
    }

    public int getVisualElementIndex(CitationVisualElement element)
    {
        return _visualElements.indexOf(element);
    }

    /** The live ROM list the visual elements of the section are kept in. */
    public List getAuthoritativeROMVisualElements()
    {
        return getVisualElements(getSection());
    }

    private int _count(Class type)
    {
        int n = 0;
        for (Iterator it = _visualElements.iterator(); it.hasNext();) {
            if (type.isInstance(it.next())) n++;
        }
        return n;
    }

    public int getNumberOfTables() { return _count(CitationTable.class); }
    public int getNumberOfGraphs() { return _count(CitationGraph.class); }
    public int getNumberOfTexts() { return _count(CitationText.class); }
    public int getNumberOfImages() { return _count(CitationImage.class); }
    public int getNumberOfTiles() { return _count(CitationTile.class); }
    public int getNumberOfGeomaps() { return _count(CitationGeomap.class); }
    public int getNumberOfProcessContainers() { return _count(CitationProcessContainer.class); }

    /** Geomaps are offered only when the section's data can feed one (their geographic items are OLAP levels). */
    public boolean allowGeomaps()
    {
        // Geomaps need OLAP section data and no stored process in the section.
        return !isStoredProcess() && isOLAP();
    }

    public boolean isStoredProcess()
    {
        // Counts wrappers. containsStoredProcess reads the ROM instead, so the two can differ when
        // a ROM container has no wrapper.
        return _count(CitationProcessContainer.class) > 0;
    }

    public boolean containsStoredProcess()
    {
        return isStoredProcessSection(getSection());
    }

    /*
     * New elements are created for this section but not placed in it; addViewElement does that.
     */
    public CitationTable newTable() { return new CitationTable(this); }
    public CitationGraph newGraph() { return new CitationGraph(this); }
    public CitationText newText() { return new CitationText(this); }
    public CitationImage newImage() { return new CitationImage(this); }
    public CitationTile newTile() { return new CitationTile(this); }
    public CitationGeomap newGeomap() { return new CitationGeomap(this); }
    public CitationProcessContainer newProcessContainer() { return new CitationProcessContainer(this); }

    /** Adds the element at the end of the section. */
    public void addViewElement(CitationVisualElement element) throws CitationReportException
    {
        addViewElement(element, true, true);
    }

    /**
     * Adds the element to the section.
     *
     * @param atEnd when false the element is put first rather than last
     * @param bindToData when true an element over a new data model is tied to the section data
     */
    public void addViewElement(CitationVisualElement element, boolean atEnd, boolean bindToData) throws CitationReportException
    {
        // Null and elements already in the section are ignored without a change mark.
        if (element == null || _visualElements.contains(element)) return;
        _addVisualElement(element, atEnd ? -1 : 0);
        // Images and process containers never get a data model. Other elements get one only when
        // they lack one and the section has data.
        if (bindToData && element.getDataModel() == null && _dataModel != null && !(element instanceof CitationImage)
                && !(element instanceof CitationProcessContainer)) {
            element.newDataModel(getParentDataSelectionForVisualElement());
        }
        // In a synchronized section, the new element is put onto the linked container's data
        // selection like the others.
        if (isSynchronized()) {
            DataSelection linkedDS = _getLinkedDataSelection();
            if (linkedDS != null) element.synchronize(linkedDS);
        }
        _editorLayoutGrid = null;
        noteChange(1);
    }

    private void _addVisualElement(CitationVisualElement element, int index)
    {
        // The wrapper list and the ROM list are kept in step. The ROM element is added only when
        // absent, because loading or templates may already have placed it.
        List romList = getAuthoritativeROMVisualElements();
        VisualElement romElement = element.getVisualElement();
        if (index < 0) {
            _visualElements.add(element);
            if (romElement != null && !romList.contains(romElement)) romList.add(romElement);
        } else {
            _visualElements.add(index, element);
            // Math.min keeps the index within the ROM list. Index 0 puts the element first in both
            // lists.
            if (romElement != null && !romList.contains(romElement)) romList.add(Math.min(index, romList.size()), romElement);
        }
    }

    public void removeViewElement(int index)
    {
        removeViewElement(getVisualElement(index), true);
    }

    public void removeViewElement(CitationVisualElement element)
    {
        removeViewElement(element, true);
    }

    /**
     * Removes the element from the section.
     *
     * @param adjustLayout when true the layout grid is compacted afterwards
     */
    public void removeViewElement(CitationVisualElement element, boolean adjustLayout)
    {
        // remove returns false for an element not in the section, and then nothing else happens.
        if (element == null || !_visualElements.remove(element)) return;
        // Data is unbound before the ROM element is removed and the wrapper closed.
        element.unbindData();
        getAuthoritativeROMVisualElements().remove(element.getVisualElement());
        element.removeFromReport();
        element.close();
        _editorLayoutGrid = null;
        if (adjustLayout) getLayoutManager().adjustBodyLayout(true);
        noteChange(1);
    }

    public void removeAllVisualElements(boolean adjustLayout)
    {
        // Iterates over a copy because removeViewElement changes _visualElements. The layout is
        // compacted once at the end rather than for each element.
        List all = new ArrayList(_visualElements);
        for (Iterator it = all.iterator(); it.hasNext();) {
            removeViewElement((CitationVisualElement) it.next(), false);
        }
        if (adjustLayout) getLayoutManager().adjustBodyLayout(true);
    }

    /** Removes stored process containers and the data-driven parts of the texts (for templates). */
    public void removeProcessContainerAndDynamicText()
    {
        // Iterates over a copy because containers are removed while looping. A failure on one
        // element is logged and the rest still run.
        List all = new ArrayList(_visualElements);
        for (Iterator it = all.iterator(); it.hasNext();) {
            CitationVisualElement cve = (CitationVisualElement) it.next();
            try {
                if (cve instanceof CitationProcessContainer) {
                    removeViewElement(cve, false);
                } else if (cve instanceof CitationText) {
                    cve.unbindData();
                    cve.removeOrphanedInformation();
                }
            } catch (CitationReportException cre) {
                getLog().log(Log.WARN, cre);
            }
        }
    }

    /** Completes every visual element (see CitationVisualElement.complete). */
    public void completeVisualElements(int completionMode, List itemsToCompleteWith) throws CitationReportException
    {
        // A copy, so that a completion changing the element list does not break the loop.
        for (Iterator it = new ArrayList(_visualElements).iterator(); it.hasNext();) {
            ((CitationVisualElement) it.next()).complete(completionMode, itemsToCompleteWith);
        }
    }

    public boolean isVisualElementsWithData()
    {
        for (Iterator it = _visualElements.iterator(); it.hasNext();) {
            if (((CitationVisualElement) it.next()).getDataModel() != null) return true;
        }
        return false;
    }

    /**
     * Applies page <code>templateSectionIndex</code> of a report template to this section: its
     * visual elements replace the section's, and with <code>includeHeaderAndFooter</code> its
     * header and footer replace the section's too.
     */
    public void applyTemplate(String templateKey, int templateSectionIndex, boolean includeHeaderAndFooter) throws CitationReportException
    {
        // The template and its page are read before anything is removed, so a missing template or
        // page leaves the section unchanged.
        SASReport template = _readTemplate(templateKey, getSessionScopeManager());
        Section templateSection = CitationReport.getSection(template, templateSectionIndex);
        if (templateSection == null) throw new CitationReportException("Report template " + templateKey + " has no page " + templateSectionIndex);

        // No layout adjustment here, because the template page's layout is applied below.
        removeAllVisualElements(false);
        // A copy of the template page's list. Its ROM element objects themselves are added to this
        // section.
        List romElements = new ArrayList(getVisualElements(templateSection));
        for (Iterator it = romElements.iterator(); it.hasNext();) {
            Object romElement = it.next();
            // Entries that are not visual elements are skipped.
            if (!(romElement instanceof VisualElement)) continue;
            VisualElement ve = (VisualElement) romElement;
            // Data view elements lose the template's data and come into the section without any.
            if (ve instanceof DataViewElement) ((DataViewElement) ve).setData(null);
            getAuthoritativeROMVisualElements().add(ve);
            CitationVisualElement cve = _wrap(ve);
            // Kinds _wrap does not handle stay in the ROM list without a wrapper.
            if (cve != null) _visualElements.add(cve);
        }
        if (includeHeaderAndFooter) {
            Header header = templateSection.getHeader();
            // With includeHeaderAndFooter, a page without a header or footer also removes this
            // section's one.
            setHeader(header == null ? null : new CitationHeader(this, header));
            Footer footer = templateSection.getFooter();
            setFooter(footer == null ? null : new CitationFooter(this, footer));
        }
        if (getBody() != null && templateSection.getBody() != null) {
            getBody().setLayout(templateSection.getBody().getLayout());
        }
        _editorLayoutGrid = null;
        noteChange(1);
    }

    //////////////////////////////////////////////////////////////////////////
    // Lookup, change tracking, life cycle
    //////////////////////////////////////////////////////////////////////////

    /** This section or the Citation element (header, footer, visual element) wrapping the ROM element. */
    public CitationReportElement lookupReportElement(ReportElement reportElement)
    {
        // Searched in this order: the section itself, the header, the footer, then the elements in
        // list order. The first match wins.
        CitationReportElement found = super.lookupReportElement(reportElement);
        if (found != null) return found;
        if (_header != null && (found = _header.lookupReportElement(reportElement)) != null) return found;
        if (_footer != null && (found = _footer.lookupReportElement(reportElement)) != null) return found;
        for (Iterator it = _visualElements.iterator(); it.hasNext();) {
            found = ((CitationVisualElement) it.next()).lookupReportElement(reportElement);
            if (found != null) return found;
        }
        return null;
    }

    public CitationReportElement lookupReportElement(ViewElement viewElement)
    {
        return lookupReportElement((ReportElement) viewElement);
    }

    private List _children()
    {
        // A new list on each call, holding the elements followed by the header and footer when
        // present.
        List children = new ArrayList(_visualElements);
        if (_header != null) children.add(_header);
        if (_footer != null) children.add(_footer);
        return children;
    }

    public boolean hasUnsavedChanges()
    {
        if (super.hasUnsavedChanges()) return true;
        for (Iterator it = _children().iterator(); it.hasNext();) {
            if (((CitationReportElement) it.next()).hasUnsavedChanges()) return true;
        }
        return false;
    }

    void resetUnsavedChangesFlag()
    {
        super.resetUnsavedChangesFlag();
        for (Iterator it = _children().iterator(); it.hasNext();) {
            ((CitationReportElement) it.next()).resetUnsavedChangesFlag();
        }
    }

    public boolean hasChangesUnresolvedByRenderer()
    {
        if (super.hasChangesUnresolvedByRenderer()) return true;
        for (Iterator it = _children().iterator(); it.hasNext();) {
            if (((CitationReportElement) it.next()).hasChangesUnresolvedByRenderer()) return true;
        }
        return false;
    }

    public void endorsePrompts(boolean endorse) throws CitationReportException
    {
        super.endorsePrompts(endorse);
        for (Iterator it = _children().iterator(); it.hasNext();) {
            ((CitationReportElement) it.next()).endorsePrompts(endorse);
        }
    }

    protected void removeFromReport()
    {
        // Children are removed before the section itself.
        for (Iterator it = _children().iterator(); it.hasNext();) {
            ((CitationReportElement) it.next()).removeFromReport();
        }
        super.removeFromReport();
    }

    protected void disengage()
    {
        // finally makes sure super.disengage runs even when a child or the data model fails.
        try {
            if (_dataModel != null) {
                _dataModel.removePropertyChangeListener(this);
                _dataModel.disengage();
            }
            for (Iterator it = _children().iterator(); it.hasNext();) {
                ((CitationReportElement) it.next()).disengage();
            }
        } finally {
            super.disengage();
        }
    }

    public void close()
    {
        try {
            for (Iterator it = _children().iterator(); it.hasNext();) {
                ((CitationReportElement) it.next()).close();
            }
            // The list is cleared only after every child is closed.
            _visualElements.clear();
            if (_dataModel != null) {
                // The listener is removed before the model is closed, so the closing model's
                // events no longer reach the elements.
                _dataModel.removePropertyChangeListener(this);
                _dataModel.close();
            }
        } finally {
            super.close();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Data
    //////////////////////////////////////////////////////////////////////////

    public SectionDataSelectionModel getDataModel()
    {
        return _dataModel;
    }

    /**
     * Installs the section's data model and binds its data selection into the report as the
     * section's IQData block.
     */
    public void setDataModel(SectionDataSelectionModel dataModel) throws CitationReportException
    {
        // Installing the current model again does nothing and marks no change.
        if (dataModel == _dataModel) return;
        // The previous IQData block is taken out of the report and the section first, so the
        // report does not keep an unused data element.
        IQData oldData = _getSectionIQData();
        if (oldData != null) {
            getReport().removeDataElement(oldData);
            getSection().setData(null);
        }
        _setDataModel(dataModel);
        DataSelection ds = (dataModel == null) ? null : dataModel.getDataSelection();
        if (ds != null) {
            // The new model's selection becomes an IQData block registered both on the report and
            // as the section's data.
            IQData iqData = CitationReport.assembleIQData(ds);
            getReport().addDataElement(iqData);
            getSection().setData(iqData);
        }
        noteChange(0);
    }

    private void _setDataModel(SectionDataSelectionModel dataModel)
    {
        // The listener moves with the model, so only the current model notifies this section.
        if (_dataModel != null) _dataModel.removePropertyChangeListener(this);
        _dataModel = dataModel;
        if (_dataModel != null) _dataModel.addPropertyChangeListener(this);
    }

    private IQData _getSectionIQData()
    {
        DataElement data = getSection().getData();
        return (data instanceof IQData) ? (IQData) data : null;
    }

    /** Passes changes of the section data on to the visual elements. */
    public void propertyChange(PropertyChangeEvent event)
    {
        // A copy, since an element reacting to the change may alter the element list.
        for (Iterator it = new ArrayList(_visualElements).iterator(); it.hasNext();) {
            ((CitationVisualElement) it.next()).onSectionDataChange(event);
        }
    }

    public DataSelection getDataSelection()
    {
        return (_dataModel == null) ? null : _dataModel.getDataSelection();
    }

    public FilterManagerInterface getFilterManager()
    {
        return (_dataModel == null) ? null : _dataModel.getFilterManager();
    }

    public boolean isOLAP()
    {
        return _dataModel != null && _dataModel.isOLAP();
    }

    public boolean isDetailData()
    {
        // Detail data requires a detailable model with query aggregation 0.
        return _dataModel != null && _dataModel.isDetailable() && _dataModel.getQueryAggregation() == 0;
    }

    public int getQueryAggregation()
    {
        return (_dataModel == null) ? 0 : _dataModel.getQueryAggregation();
    }

    public void updateQueryAggregation(int aggregationType) throws CitationReportException
    {
        if (_dataModel == null) return;
        try {
            _dataModel.updateQueryAggregation(aggregationType);
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
        noteChange(0);
    }

    public DataItemBean[] getResultSetDataItems()
    {
        // An empty array rather than null when the section has no data.
        return (_dataModel == null) ? new DataItemBean[0] : _dataModel.getResultSetDataItems();
    }

    public DataItemBean getResultSetDataItem(int index)
    {
        return (_dataModel == null) ? null : _dataModel.getResultSetDataItem(index);
    }

    public int getResultSetDataItemCount()
    {
        return (_dataModel == null) ? 0 : _dataModel.getResultSetDataItemCount();
    }

    /** Data elements the report shows the section's query date from. */
    public DataElement getQueryDateData()
    {
        return getSection().getEffectiveData();
    }

    /**
     * The data selection new visual elements draw on: the linked container's for a synchronized
     * section, the innermost by-group's for a by-group section, the section's otherwise.
     */
    public DataSelection getParentDataSelectionForVisualElement()
    {
        // The linked container's selection comes first. Next comes the innermost by-group
        // section's selection, then the section's own.
        DataSelection linked = _getLinkedDataSelection();
        if (linked != null) return linked;
        Section inner = getInnermostSection(getSection());
        // The innermost section differs from this one only when there are by-groups. A read
        // failure is logged, and the section's own data is used instead.
        if (inner != null && inner != getSection()) {
            try {
                DataSelection ds = getDataSelection(inner);
                if (ds != null) return ds;
            } catch (MetadataException me) {
                getLog().log(Log.WARN, me);
            }
        }
        return getDataSelection();
    }

    private DataSelection _getLinkedDataSelection()
    {
        LinkedContainer lc = getLinkedContainer();
        if (lc == null) return null;
        try {
            return CitationReport.getDataSelection(lc.getData());
        } catch (MetadataException me) {
            getLog().log(Log.WARN, me);
            return null;
        }
    }

    /** Whether the data selection has data selections below it (is not a leaf). */
    public boolean isNonLeafDataSelection(DataSelection dataSelection)
    {
        if (dataSelection == null) return false;
        List children = dataSelection.getChildren();
        return children != null && !children.isEmpty();
    }

    public boolean isDataItemInUse(DataItemBean dib)
    {
        if (dib == null) return false;
        if (isDataItemAffectingVisualElement(dib)) return true;
        return _byGroups != null && _byGroups.isDataItemInUseByGroupBreak(dib);
    }

    /** True when a visual element of the section shows or refers to the item. */
    public boolean isDataItemAffectingVisualElement(DataItemBean dib)
    {
        DataItem sectionItem = dib.getDataItem();
        for (Iterator it = _visualElements.iterator(); it.hasNext();) {
            DataItemBean[] items = ((CitationVisualElement) it.next()).getResultSetDataItems();
            for (int i = 0; i < items.length; i++) {
                DataItem di = items[i].getDataItem();
                // Matches the same DataItem object, or an item that indirectly refers to it.
                if (di == sectionItem || DataUtils.isIndirectReferenceTo(di, sectionItem)) return true;
            }
        }
        return false;
    }

    /** True when both result set ids stand for the same base business item. */
    public boolean hasSameBaseItem(String resultSetId1, String resultSetId2)
    {
        DataItemBean dib1 = DataUtils.findDataItemBeanByResultSetId(resultSetId1, getResultSetDataItems());
        DataItemBean dib2 = DataUtils.findDataItemBeanByResultSetId(resultSetId2, getResultSetDataItems());
        if (dib1 == null || dib2 == null) return false;
        // Items are compared by identity after resolving one level of DataItemReference to its
        // base item.
        return _base(dib1.getDataItem()) == _base(dib2.getDataItem());
    }

    private static BusinessItem _base(DataItem di)
    {
        return (di instanceof DataItemReference) ? ((DataItemReference) di).getBaseDataItem() : di;
    }

    /** Whether the data allows more data items to be selected. */
    public boolean isSelectDataAllowed()
    {
        return isEditable() && !isStoredProcess();
    }

    public boolean isGroupBreakAllowed()
    {
        return isEditable() && !isStoredProcess() && !isOLAP() && getResultSetDataItemCount() > 0;
    }

    public boolean isCrossTabAllowed()
    {
        return !isStoredProcess();
    }

    public boolean isROLAPTableExist()
    {
        if (isOLAP()) return false;
        for (Iterator it = _visualElements.iterator(); it.hasNext();) {
            Object ve = it.next();
            if (ve instanceof CitationTable && ((CitationTable) ve).isCrosstab()) return true;
        }
        return false;
    }

    /** Whether the section data is set to leave out empty rows and columns. */
    public boolean isEmptyDataExcluded()
    {
        DataSelection ds = getDataSelection();
        return ds != null && ds.getQueryProperty(BusinessQueryProperty.EXCLUDE_EMPTY_DATA);
    }

    /** Prompts of the section's data and elements. */
    public PromptInterface[] getPrompts()
    {
        return RomBasedPromptServices.getPrompts(getSection(), getSessionScopeManager());
    }

    /**
     * A report holding this section's data only, for data preview: a copy of the report whose one section lists every
     * item of the section's data, all their rows, in one table.
     */
    public SASReport getPreviewDataRom() throws RendererException, MetadataException
    {
        SASReport copy = ReportUtil.makeCopyOfROM(getROM(), getSessionScopeManager(), true);
        // The section at the same index in the copy is kept. All other sections and all nested
        // by-group sections are dropped from the copy.
        Section section = BaseReport.getSection(copy, BaseReport.indexof(getSection()));
        copy.getView().getSections().clear();
        copy.getView().getSections().add(section);
        section.getSections().clear();
        Table table = new Table();
        table.setData(section.getData());
        table.setColumns(new Columns());
        // One column per result item of the section data, using the item's ID as the variable.
        for (Iterator it = getDataSelection(section).getResultItems().iterator(); it.hasNext();) {
            Column column = new Column();
            column.setVariable(((DataItem) it.next()).getID());
            table.getColumns().getColumnsList().add(column);
        }
        // A new body holding only the preview table, which shares the section's data element.
        section.setBody(new Body());
        section.getBody().getVisualElements().add(table);
        return copy;
    }

    /** Copies the data selection of another section into this one. */
    public void copyDataSelectionFrom(CitationSection source) throws CitationReportException
    {
        DataSelection sourceDS = (source == null) ? null : source.getDataSelection();
        if (sourceDS == null) return;
        try {
            DataSelection copy = sourceDS.copy();
            // With a data model, the copy gets a fresh id derived from "SectionDS". Without one,
            // it keeps the source's id.
            copy.setID(getDataModel() == null ? copy.getID()
                : getDataModel().newAuxiliaryDataSelectionId(ID_ROOT_DS_SECTION));
            SectionDataSelectionModel model = new SectionDataSelectionModel(this);
            model.initialize((InformationMap) copy.getParentBusinessModel(), copy, getSessionScopeManager());
            // setDataModel also swaps the section's IQData block in the report.
            setDataModel(model);
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        } catch (com.ralnoro.iquery.metadata.MetadataException me) {
            throw new CitationReportException(me, me.getMessage());
        }
    }

    /** Drops the section's data and that of its elements (for report templates). */
    public void purgeData() throws CitationReportException
    {
        for (Iterator it = _visualElements.iterator(); it.hasNext();) {
            CitationVisualElement cve = (CitationVisualElement) it.next();
            cve.unbindData();
            cve.setDataModel(null);
        }
        if (_byGroups != null) {
            // Removed from last to first so that the remaining indices stay valid.
            for (int i = _byGroups.getByGroupCount() - 1; i >= 0; i--) _byGroups.removeByGroup(i);
        }
        setDataModel(null);
    }

    //////////////////////////////////////////////////////////////////////////
    // Synchronization
    //////////////////////////////////////////////////////////////////////////

    public boolean isSynchronized()
    {
        return isSynchronized(getSection());
    }

    /**
     * Links the section's elements: a linked container with its own data selection (a child of
     * the section's) takes the elements, and each element moves its data onto that selection.
     */
    public void synchronize() throws CitationReportException
    {
        // Does nothing when already synchronized or when the section has no data. getDataModel()
        // is therefore non-null below.
        if (isSynchronized() || getDataSelection() == null) return;
        Body body = getBody();
        DataSelection linkedDS;
        try {
            DataSelection parentDS = getParentDataSelectionForVisualElement();
            LookThroughDataSelection lt = CombinedDataSelectionFactory.newLookThroughDataSelection(parentDS);
            lt.setID(getDataModel().newAuxiliaryDataSelectionId(ID_ROOT_DS_LINKED));
            // the linked selection carries the section's result items, which the elements move onto
            for (Iterator it = parentDS.getResultItems().iterator(); it.hasNext();) {
                DataItem item = (DataItem) it.next();
                DataItemReference ref = lt.newDataItemReference(item);
                lt.addBusinessItem(ref);
                // Each result item of the parent selection is added as a reference with the same
                // role, so the elements can move their items onto the linked selection.
                lt.addResultItem(ref, parentDS.getResultItemRole(item));
            }
            linkedDS = lt;
        } catch (Exception exc) {
            throw new CitationReportException(exc, exc.getMessage());
        }
        LinkedContainer lc = new LinkedContainer();
        // The container gets a generated name, and its IQData block is registered with the report.
        lc.setName(generateID());
        IQData lcData = CitationReport.assembleIQData(linkedDS);
        getReport().addDataElement(lcData);
        lc.setData(lcData);

        List bodyElements = body.getVisualElements();
        // The body is copied before it is cleared. The linked container then becomes the body's
        // only element and holds all former elements.
        List moved = new ArrayList(bodyElements);
        bodyElements.clear();
        lc.getVisualElements().addAll(moved);
        bodyElements.add(lc);

        // The wrappers are moved onto the linked selection after the ROM move, using a copy of the
        // list.
        for (Iterator it = new ArrayList(_visualElements).iterator(); it.hasNext();) {
            ((CitationVisualElement) it.next()).synchronize(linkedDS);
        }
        noteChange(1);
    }

    /**
     * Synchronizes and fills the linked data selection with the section's result items; items
     * removed from the section's data go from the linked selection and the elements.
     */
    public void synchronizeWithData() throws CitationReportException
    {
        DataSelection linkedDS = _getLinkedDataSelection();
        try {
            // Orphans are removed before synchronize(). If the section is already synchronized,
            // synchronize() does nothing, and only the orphan removal and completion take effect.
            if (linkedDS != null && _dataModel != null) _dataModel.removeOrphanedDataItemsFromDescendant(linkedDS);
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
        for (Iterator it = new ArrayList(_visualElements).iterator(); it.hasNext();) {
            ((CitationVisualElement) it.next()).removeOrphanedInformation();
        }
        synchronize();
        // Completion is given an empty list of items.
        completeVisualElements(COMPLETE_FROM_TEMPLATE, Collections.EMPTY_LIST);
    }

    /** Undoes {@link #synchronize()}: the elements go back to the body, each with its own data. */
    public void unsynchronize() throws CitationReportException
    {
        LinkedContainer lc = getLinkedContainer();
        if (lc == null) return;
        DataSelection linkedDS = _getLinkedDataSelection();
        // The elements leave the linked selection while it still exists and belongs to the
        // container.
        for (Iterator it = new ArrayList(_visualElements).iterator(); it.hasNext();) {
            ((CitationVisualElement) it.next()).unsynchronize(linkedDS);
        }
        Body body = getBody();
        List bodyElements = body.getVisualElements();
        // The elements go back where the container was. Math.max turns a missing container (-1)
        // into the start of the body.
        int at = bodyElements.indexOf(lc);
        bodyElements.remove(lc);
        List moved = new ArrayList(lc.getVisualElements());
        lc.getVisualElements().clear();
        bodyElements.addAll(Math.max(at, 0), moved);
        DataElement lcData = lc.getData();
        // The container's data block is removed from the report as well as from the container.
        if (lcData != null) {
            getReport().removeDataElement(lcData);
            lc.setData(null);
        }
        // Only a look-through selection is removed from its parent, with its references collapsed
        // back.
        if (linkedDS instanceof LookThroughDataSelection) {
            linkedDS.getParentDataSelection().removeChildAndCollapse((LookThroughDataSelection) linkedDS);
        }
        noteChange(1);
    }

    /** Whether switching to independent elements would lose something the user should hear of. */
    public boolean needSwitchToIndependentWarning()
    {
        // A warning is given only when more than one element would be separated.
        return isSynchronized() && _visualElements.size() > 1;
    }

    /** Whether synchronizing would change what the elements show. */
    public boolean needSwitchToSyncedWarning()
    {
        if (isSynchronized()) return false;
        int withData = 0;
        for (Iterator it = _visualElements.iterator(); it.hasNext();) {
            if (((CitationVisualElement) it.next()).getDataModel() != null) withData++;
        }
        // A warning is given only when more than one element has data of its own.
        return withData > 1;
    }

    //////////////////////////////////////////////////////////////////////////
    // By-groups
    //////////////////////////////////////////////////////////////////////////

    public CitationByGroups getCitationByGroups()
    {
        if (_byGroups == null) {
            try {
                // Built once, on first use. The getter declares no checked exception, so a failure
                // becomes IllegalStateException.
                _byGroups = new CitationByGroups(this);
            } catch (CitationReportException cre) {
                throw new IllegalStateException("Cannot read the group breaks of section " + getName() + ": " + cre.getMessage());
            }
        }
        return _byGroups;
    }

    public boolean hasByGroup()
    {
        // True as soon as any by-group section is nested, since only then does the innermost
        // section differ.
        return getInnermostSection(getSection()) != getSection();
    }

    /**
     * True for a by-group section of which at least one level does not start each group on a new
     * page.
     */
    public boolean isByGroupSectionWithPageBreaksTurnedOffAtSomeLevel()
    {
        // Walks the same first-by-group chain as getInnermostSection and stops at the first level
        // whose break is NO.
        for (Section s = getSection(); s != null; ) {
            Section next = null;
            for (Iterator it = s.getSections().iterator(); it.hasNext();) {
                Object child = it.next();
                if (child instanceof ByGroupSection) {
                    ByGroupSection bgs = (ByGroupSection) child;
                    if (ByGroupSection.NO.equals(bgs.getBreak())) return true;
                    next = bgs;
                    break;
                }
            }
            s = next;
        }
        return false;
    }
}
