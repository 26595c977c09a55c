package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.ReportSession;

/** Right now an adapter is dynamic if and only if it has a BusinessQuery. */
public abstract class AbstractDynamicTransformationBeanAdapter extends AbstractTransformationBeanAdapter {

    /**
     * @throws TransformationBeanCreationException
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#prepareAdapter(com.ralnoro.report.models.ViewElement, com.ralnoro.report.render.view.html.ReportSession)
     */
    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws TransformationBeanCreationException{

        // Only data view elements carry a business query; for other elements _businessQuery keeps
        // whatever value it already had.
        if (viewElement instanceof DataViewElement) {
            DataViewElement dataViewElement = (DataViewElement) viewElement;
            try {
                _businessQuery = _adapterUtils.getBusinessQuery(dataViewElement);
            } catch (MetadataException e) {
                // Metadata failures surface as a creation failure so callers handle one exception
                // type during preparation.
                throw new TransformationBeanCreationException(e, RB.getStringResource("AbstractDynamicTransformationBeanAdapter.prepareAdapter.GetBusinessQuery.txt"));
            }
            log(dataViewElement.getEffectiveData());
        }

        // The query is resolved before the base preparation, so it is already set when
        // createTransformationBean runs in a subclass.
        super.prepareAdapter(viewElement, reportSession);
    }

    private void log (DataElement dataElement) {
        // The check skips building the debug strings entirely when debug logging is off.
        if (Logger.isDebugEnabled()) {
            if (dataElement != null) {
                Logger.debug("dataElement ="+dataElement, getClass());
                Logger.debug("getName ="+dataElement.getName(), getClass());
            } else
                Logger.debug("Found null object in dataElement", getClass());
        }
    }

    /** Please overload me to add any number of Actions which invoke the Java events. */
    public void setupActions () {}

    /** Get rid of this method someday and overload setupActions directly. */
    public void prepareActions() {
        setupActions();
    }

    /** Prepares this adapter again with its current view element and report session. */
    public void initialize() throws TransformationBeanCreationException{
        // Re-preparing re-registers this adapter with the adapter manager and rebuilds the
        // transformation bean from the stored element and session.
        prepareAdapter(getViewElement(), getReportSession());
    }

    private final AdapterUtils _adapterUtils = new AdapterUtils();
    protected BusinessQuery _businessQuery;
}
