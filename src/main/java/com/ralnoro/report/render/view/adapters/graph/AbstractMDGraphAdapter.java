package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLinePlot;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.io.Writer;
import java.util.Iterator;

/**
 * The abstraction for Multideminsional OLAP Graph adapter.
 */
public abstract class AbstractMDGraphAdapter extends AbstractGraphAdapter {


    /**
     * @return the AppliedFilters (Default implementation).
     */
    @Override
    public AppliedFilters getAppliedFilters() {
        // The transformation bean must be a BaseCompositeTransformation, because the filters are
        // looked up by the component key "OLAPGRAPH_APPLIEDFILTERS".
        return (AppliedFilters)((BaseCompositeTransformation)getTransformationBean()).getComponent("OLAPGRAPH_APPLIEDFILTERS");
    }

    /**
     *
     * Sets the syntactic definition for the Context..
     * @param rulesContext The rule context..
     */
    @Override
    public void setRulesContext(Context rulesContext) {

    }

    /**
     * Initializes the transformation bean
     * Each child must to implement the method and call createTransformationBeanSuper() inside.
     * @throws GraphException
     */
    abstract protected void createTransformationBean() throws GraphException;

     /**
     * Initializes the transformation bean
     * @throws GraphException
     */
    protected void createTransformationBeanSuper() throws GraphException {
        super.createTransformationBean();
    }

    @Override
    public void prepareData() throws DataException {
        // Data is fetched only on the first render, before any graph writer exists, or when the
        // data provider asks for a refresh. Otherwise the model set earlier is reused.
        if (_graphWriter == null || getDataProvider().isRefreshQuery()) {
            OLAPDataSetInterface olapDataSet;
            try {
                // get the data
                olapDataSet = (OLAPDataSetInterface)getDataProvider().getData();
            } catch (ReportRenderException ex) {
                // The failure is rethrown as a DataException so callers of prepareData deal with
                // only one exception type.
                throw new DataException(ex, ex.getMessage());
            }

            //Set the model
            // This method is decides the state of the graphdata, graph, and its
            // roles. If an invalid graph is created, no data is set in the model.
            setRole();

            // If the data is not good, no model is set and the drill state is hidden.
            if (getStatus() != STATUS_OK) {
                // A nonzero status from setRole marks an invalid graph. The model is cleared and
                // the drill state hidden.
                setModel(null);
                ((OLAPGraphComposite)getTransformationBean()).getComponent("OLAPGRAPH_DRILLSTATE").setVisible(false);
                // For an invalid graph, this early return skips super.prepareData and the
                // conditions.
                return;
            }
            ((OLAPGraphComposite)getTransformationBean()).getComponent("OLAPGRAPH_DRILLSTATE").setVisible(!isLinked());
            // The superclass preparation runs before the OLAP model is set, and conditions are
            // applied only after the model is in place.
            super.prepareData();
            setModel(olapDataSet);
            applyConditions(getGraphElement());
        }
    }


    @Override
    protected Label getTitleComposite() {
        return (Label)((OLAPGraphComposite)getTransformationBean()).getComponent("OLAPGRAPH_TITLE");
    }

    @Override
    protected Label getFootnoteComposite() {
        return (Label)((OLAPGraphComposite)getTransformationBean()).getComponent("OLAPGRAPH_FOOTER");
    }

    /**
	 * Attach the relevant html styles for the OLAP application filters to be used
     * @param filters the styles to be updated and attached.
     */
    @Override
    protected void attachAppliedFiltersStyles(AppliedFilters filters) {
        // A linked graph whose filter display is restricted to single applied filters is checked
        // against its business query. If the query has no row steps and no column steps, the
        // filters are hidden. Otherwise only the business query steps are output.
        if(_isDisplayFilterVisible && isLinked() && Util.isAllowFilterDisplaySingleApplied() && _viewElement instanceof DataViewElement){
            try {
                BusinessQuery bq = (new AdapterUtils()).getBusinessQuery((DataViewElement)_viewElement);
                if(bq != null &&  bq.getSteps(Role.ROW).size() <= 0 &&
                        bq.getSteps(Role.COLUMN).size() <= 0) {                
                    _isDisplayFilterVisible = false;
                } else {
                    filters.setOLAPFilterOutputType("olapFiltersBusinessQueryStepsOnly");
                }
            } catch (MetadataException e) {
                // A metadata failure is only logged, so the visibility flag keeps its earlier
                // value and rendering goes on.
                RendererLogger.error("An exception occurred during initializing styles for filters." , e);
            }
        }
        // Member qualification and hidden filter items apply only when the filters are still
        // visible after the check above.
        if (_isDisplayFilterVisible) {
            filters.setFullyQualifyOLAPMembers(Util.isFullyQualifyOLAPMemebers());
            filters.setDisplayHiddenOLAPFilterItems(Util.isDisplayHiddenOLAPFilterItems());
        }
        super.attachAppliedFiltersStyles(filters);
    }

    /**
     * Sets the model of the given transformation bean.
     * @param model the dataset model
     */
    public abstract void setModel(OLAPDataSetInterface model);

    /**
     * Sets status 2, an invalid graph without data, when no category role exists, or when the
     * chart is a line plot without a response role. Otherwise it sets status 0. Role types are
     * matched ignoring case, and other role types are ignored.
     */
    public void setRole() {
        boolean hasCategory = false;
        boolean hasResponse = false;

        for (Iterator iter = getGraphElement().getRoles().iterator(); iter.hasNext();) {
            com.ralnoro.report.models.graph.Role role = (com.ralnoro.report.models.graph.Role)iter.next();

            String roleType = role.getRoleType();

            if (roleType.equalsIgnoreCase("category")) {
                hasCategory = true;
            } else if (roleType.equalsIgnoreCase("response")) {
                hasResponse = true;
            }
        }

        // status 2: invalid graph without data, status 0: good graph data
        if (hasCategory == false) {
            setStatus(STATUS_INVALIDROLES);
        }
        else if (getChartComponent() instanceof OLAPLinePlot && hasResponse == false) {
            setStatus(STATUS_INVALIDROLES);
        } else  {
            setStatus(STATUS_OK);
        }
    }

    /**
     * Prepares the graph for output.
     *
     * @param out the Writer for writing the graph output
     * @throws ReportRenderException Any exceptions that occur during data output.
     * @see java.io.Writer
     */
    @Override
    public void write(Writer out) throws ReportRenderException {
        // Filter styles are attached only on the first write, while no graph writer exists yet.
        // Later writes reuse them.
        if (_graphWriter == null) { //first time creation
            // attach the relevant html styles to the filters
            attachAppliedFiltersStyles(getAppliedFilters());
        }
        super.write(out);
    }

}
