package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.AdapterUtilsInterface;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one list of section adapters per page, keyed by the page locator; the list index matches
 * the index into the flattened by-group values fetched for that page.
 */
public class ByGroupSectionAdapter extends SectionAdapter {

    // For each page in the report, a list of section adapters is stored in
    // _sectionPerByGroupMap. The key to the map is the PageLocator for the whole page
    private AdapterUtilsInterface _adapterUtils = null;
    protected Map _sectionPerByGroupMap;
    private DataItem _byGroupDataItem;

    private SimplePageLocator[] _byGroupValues;

    public ByGroupSectionAdapter() {
        super();
        _adapterUtils = new AdapterUtils();
        _sectionPerByGroupMap = new HashMap();
    }

    /**
     * Initialize the layout bean for this block.
     * 
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#createTransformationBean()
     */
    protected void createTransformationBean() throws TransformationBeanCreationException {
        ByGroupSection bgSection = (ByGroupSection) this.getViewElement();

        // Resolve the data item that identifies the grouping.
        try {
            // The data item must be resolved before createFirstViewedPage, which passes it to
            // getFlattenedByGroups.
            _byGroupDataItem = this.resolveByGroupDataItem(bgSection);
        } catch (MetadataException e) {
            String message = RB
                    .getStringResource("FlattenedByGroupSectionAdapter.createTransformationBean.resolveBaseItemId.exception.txt");
            // The MetadataException is kept as the cause so the original error is not lost.
            throw new TransformationBeanCreationException(e, message);
        }
        // Builds the section list for the page being viewed, so the map has an entry before
        // prepareData or write runs.
        createFirstViewedPage();
    }

    private DataItem resolveByGroupDataItem(ByGroupSection bgSection) throws MetadataException {
        BusinessQuery businessQuery = _adapterUtils.getBusinessQuery(bgSection);
        DataItem retval = _adapterUtils.retrieveDataItemByID(businessQuery.getResultItems(),
                bgSection.getVariable());
        return retval;
    }

    /**
     * Read the data for this block. Determine whether new rows of data are
     * present or whether the existing items are in a different sort order.
     */
    public void prepareData() throws DataException {
        // Determine if the data for this block has changed since last run
        // Generally speaking, if we hit a page location for which we do don't
        // have a
        // byGroup SimplePageLocator then this is an indication that either new
        // data
        // appeared or the existing data was resorted - either case requires the
        // the
        // section be updated

        // the data model can raise a DataConnectionException
        // rather than a DataException. Caught here,
        // wrapped
        // in the expected DataException
        try {
            // A DataConnectionException is wrapped in a DataException because that is the only
            // checked exception this method declares.
            _byGroupValues = getReportDataModel().getFlattenedByGroups(_byGroupDataItem);
        }

        catch (DataConnectionException e1) {
            // toss back a data exception with the message unchanged
            throw new DataException(e1, e1.getMessage());
        }

        int count = _byGroupValues.length;
        // This may be null if the current page has no entry yet; the loop below replaces it with a
        // new list when the page is unknown.
        List subList = getSectionsForCurrentByGroup();

        // reset the section adapter list since the data has been fully changed
        if (count == 0 && subList != null) {
            // An empty result set drops every cached section for this page. If no page entry
            // exists, subList is null here and there is nothing to clear.
            subList.clear();
        }

        for (int i = 0; i < count; i++) {
            SectionAdapter currSectionAdapter = null;
            // The locator is read before setFlattenedByGroup is called, so the map key is the
            // whole page, not the individual by-group.
            PageLocatorInterface currentPage = getReportDataModel().getPageLocator();

            // set the flattened byGroup page locator so we can determine
            // if the data has appeared which will cue a section to be added to
            // the adapter

            getReportDataModel().setFlattenedByGroup(_byGroupValues[i]);

            // here we check if the pageLocator is familiar... if it isn't then
            // new data (or for that matter) a resorted one has appeared.
            // we need to updated the section adapter so that its children are
            // added
            if (!this._sectionPerByGroupMap.containsKey(currentPage)) {
                try {
                    currSectionAdapter = createSectionAdapter();
                } catch (TransformationBeanCreationException e) {
                    throw new DataException(e, RB
                            .getStringResource("ByGroupSectionAdapter.prepareData.createSectionAdapter.txt"));
                }
                // A page not seen before starts a fresh list holding one adapter, which sits at
                // index 0 for the first by-group value.
                subList = new ArrayList(1);
                subList.add(0, currSectionAdapter);

                this._sectionPerByGroupMap.put(currentPage, subList);
            }

            // If the list contains more entries than the
            // current index, then we are looking at a known section adapter.
            if (subList.size() > i)
                currSectionAdapter = (SectionAdapter) subList.get(i);

            // as a last effort, check if we need to update the section adapters
            // list with another section adapter

            if (currSectionAdapter == null) {
                try {
                    currSectionAdapter = createSectionAdapter();
                } catch (TransformationBeanCreationException e) {
                    throw new DataException(e, RB
                            .getStringResource("ByGroupSectionAdapter.prepareData.createSectionAdapter.txt"));
                }
                // Adds an adapter at index i when the list is shorter, so after the loop the list
                // has one adapter per by-group value, e.g. 3 values give 3 adapters.
                subList.add(i, currSectionAdapter);
            }
        }
    }

    /**
     * Does the same as createSectionAdapter() but uses the given data model instead of this
     * adapter's own model.
     */
    protected SectionAdapter createSectionAdapter(ReportDataModelInterface reportDataModel)
            throws TransformationBeanCreationException {
        SectionAdapter sectionAdapter = new SectionAdapter();
        sectionAdapter.setReportDataModel(reportDataModel);
        sectionAdapter.setParent(this.getParent());
        sectionAdapter.prepareAdapter(this.getViewElement(), this.getReportSession());
        return sectionAdapter;
    }
    
    /**
     * Returns null when no sections are cached for the current page.
     */
    protected List getSectionsForCurrentByGroup() {
        // Use the currently viewed page
        // to decide which sections to return
        PageLocatorInterface currentPage = this.getReportDataModel().getPageLocator();
        return (List) this._sectionPerByGroupMap.get(currentPage);
    }

    public void setSectionsPerByGroupMap(Map sectionsPerByGroupMap) {
        this._sectionPerByGroupMap = sectionsPerByGroupMap;
    }

    public void setByGroupValues(SimplePageLocator[] byGroupValues) {
        this._byGroupValues = byGroupValues;
    }

    public void write(RenderingContextInterface context) throws ReportRenderException {

        BaseTransformation transformation = getTransformationBean();
        if (transformation != null)
            transformation.setRequest(((HtmlRenderingContext) context).getHttpServletRequest());

        addToAdapterManager();
        // prepareData runs before writing so that the list holds one adapter for each current
        // by-group value.
        prepareData();

        List subList = getSectionsForCurrentByGroup();

        int i = 0;
        SectionAdapter currSectionAdapter = null;
        if (subList == null)
            return;
        Iterator iter = subList.iterator();

        while (iter.hasNext() && i < _byGroupValues.length) {
            currSectionAdapter = (SectionAdapter) iter.next();

            // Each adapter is written under its own by-group value; the list and _byGroupValues
            // line up by index, and adapters beyond the current values are not written.
            getReportDataModel().setFlattenedByGroup(_byGroupValues[i]);
            currSectionAdapter.write(context);
            i++;
        }
    }

    /**
     * Each child shares this adapter's data model, parent and view element, so which by-group it
     * renders depends on setFlattenedByGroup being called just before it is used.
     */
    protected SectionAdapter createSectionAdapter() throws TransformationBeanCreationException {
        SectionAdapter sectionAdapter = new SectionAdapter();
        sectionAdapter.setReportDataModel(this.getReportDataModel());
        sectionAdapter.setParent(this.getParent());
        sectionAdapter.prepareAdapter(this.getViewElement(), this.getReportSession());
        return sectionAdapter;
    }

    protected void createFirstViewedPage() throws TransformationBeanCreationException {

        // the data model can raise a DataConnectionException;
        // it is wrapped here in a TransformationBeanCreationException
        try {
            _byGroupValues = getReportDataModel().getFlattenedByGroups(_byGroupDataItem);
        }

        catch (DataConnectionException e) {
            // rethrow with the message unchanged
            throw new TransformationBeanCreationException(e, e.getMessage());
        }
        // Set the flattenedPageLocator to the first one since we
        // want only one byGroup to show
        if (_byGroupValues.length > 0)
            getReportDataModel().setFlattenedByGroup(_byGroupValues[0]);
        PageLocatorInterface viewedPage = getReportDataModel().getPageLocator();
        SectionAdapter currSectionAdapter = createSectionAdapter();

        List subList = new ArrayList(1);
        subList.add(0, currSectionAdapter);

        this._sectionPerByGroupMap.put(viewedPage, subList);
    }

    public void processHints() throws ReportRenderException {
        // Loop on each page stored in the _sectionPerByGroupMap
        Set sectionEntries = _sectionPerByGroupMap.entrySet();
        Iterator sectionEntryIterator = sectionEntries.iterator();
        int i = 0;
        // The page locator is saved here and restored after the loop, because the loop switches it
        // to each cached page.
        PageLocatorInterface currentPageLocator = getReportDataModel().getPageLocator();
        while (sectionEntryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) sectionEntryIterator.next();
            PageLocatorInterface pageLocator = (PageLocatorInterface) entry.getKey();

            getReportDataModel().setPageLocator(pageLocator);
            // The by-group values are fetched again for each page, because each page can have its
            // own set of values.
            SimplePageLocator[] flattenedPageLocators = getReportDataModel().getFlattenedByGroups(
                    _byGroupDataItem);
            List sectionAdaptersForPageLocator = (List) entry.getValue();

            // Loop on the sections for each page
            Iterator sectionAdapterIterator;
            if (sectionAdaptersForPageLocator == null) {
                continue;
            }
            i = 0;
            sectionAdapterIterator = sectionAdaptersForPageLocator.iterator();
            while (sectionAdapterIterator.hasNext()) {
                SectionAdapter sectionAdapter = (SectionAdapter) sectionAdapterIterator.next();

                // only set the flattened byGroup when the index is valid
                // for the byGroup value array
                if (flattenedPageLocators != null && i < flattenedPageLocators.length) {
                    getReportDataModel().setFlattenedByGroup(flattenedPageLocators[i]);
                }

                sectionAdapter.processHints();

                ++i;
            }
        }
        // Restores the viewed page so that later rendering is not left pointing at the last page
        // iterated.
        getReportDataModel().setPageLocator(currentPageLocator);
        super.processHints();
    }

    public void refreshStyles() throws TransformationBeanCreationException {
        Collection allSectionAdapters = this._sectionPerByGroupMap.values();
        Iterator iter = allSectionAdapters.iterator();
        while (iter.hasNext()) {
            List sectionAdaptersForByGroup = (List) iter.next();
            Iterator iterator = sectionAdaptersForByGroup.iterator();
            while (iterator.hasNext()) {
                SectionAdapter sectionAdapter = (SectionAdapter) iterator.next();
                sectionAdapter.refreshStyles();
            }
        }
        super.refreshStyles();
    }
}
