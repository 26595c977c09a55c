/*
 * A decorating proxy for visual adapters. Every adapter and data-provider call it declares is
 * forwarded unchanged to one held delegate, so subclasses can override just the calls they want to
 * change. Session, view element, data model, parent, decorator and styles are all read and stored
 * on the delegate, not in the inherited base-class fields. Methods of the base class that are not
 * overridden here still run on the proxy itself.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.layout.DecoratorInterface;

/**
 * Delegates all VisualAdapterInterface and DataProviderConsumer methods to the delegate. This class can be
 * used to overwrite some methods using decoration.
 *
 */
public abstract class AbstractAdapterProxy extends AbstractTransformationBeanAdapter implements AdapterProxy, DataProviderConsumer {

    /**
     * The delegate is stored as given; every forwarded call needs it to be non-null by the time it
     * runs.
     */
    public AbstractAdapterProxy(VisualAdapterInterface delegateAdapter) {
        _delegateAdapter = delegateAdapter;
    }

    public VisualAdapterInterface getDelegateAdapter() {
        return _delegateAdapter;
    }

    /**
     * Swapping the delegate redirects all later calls, so getters then report the new delegate's
     * session, view element and parent; state held by the old delegate is not carried over.
     */
    public void setDelegateAdapter(VisualAdapterInterface adapter) {
        _delegateAdapter = adapter;
    }

    /**
     * Re-preparation happens entirely in the delegate, using the delegate's own view element and
     * report session.
     */
    public void initialize() throws TransformationBeanCreationException{
        _delegateAdapter.initialize();
    }

    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws TransformationBeanCreationException{
        _delegateAdapter.prepareAdapter(viewElement, reportSession);
    }

    public void prepareData() throws DataException {
        _delegateAdapter.prepareData();
    }

    public void setReportSession(ReportSession reportSession) {
        _delegateAdapter.setReportSession(reportSession);
    }

    public ReportSession getReportSession() {
        return _delegateAdapter.getReportSession();
    }

    public void setViewElement(ViewElement viewElement) {
        _delegateAdapter.setViewElement(viewElement);
    }

    public ViewElement getViewElement() {
        return _delegateAdapter.getViewElement();
    }

    /**
     * The data model and the page locators derived from it are kept in the delegate.
     */
    public void setReportDataModel(ReportDataModelInterface reportDataModel) {
        _delegateAdapter.setReportDataModel(reportDataModel);
    }

    public ReportDataModelInterface getReportDataModel() {
        return _delegateAdapter.getReportDataModel();
    }

    public void setLayoutDecorator(DecoratorInterface decoratorInterface) {
        _delegateAdapter.setLayoutDecorator(decoratorInterface);
    }

    public DecoratorInterface getLayoutDecorator() {
        return _delegateAdapter.getLayoutDecorator();
    }

    public VisualAdapterInterface getParent() {
        return _delegateAdapter.getParent();
    }

    /**
     * The parent link is stored on the delegate, so the delegate's style lookups walk up from this
     * parent.
     */
    public void setParent(VisualAdapterInterface parent) {
        _delegateAdapter.setParent(parent);
    }

    public String getAdapterId() {
        return _delegateAdapter.getAdapterId();
    }

    public void refreshStyles() throws TransformationBeanCreationException{
        _delegateAdapter.refreshStyles();
    }

    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException{
        _delegateAdapter.applyStyles(viewElement);
    }

    public boolean hasStyleClass() {
        return _delegateAdapter.hasStyleClass();
    }

    public void setHasStyleClass(boolean hasStyleClass) {
        _delegateAdapter.setHasStyleClass(hasStyleClass);
    }

    public boolean isLinked() {
        return _delegateAdapter.isLinked();
    }

    public void prepareActions() {
        _delegateAdapter.prepareActions();
    }

    public void write(RenderingContextInterface context) throws ReportRenderException {
        _delegateAdapter.write(context);
    }

    public String getName() {
        return _delegateAdapter.getName();
    }

    /**
     * Only a delegate that is also a DataProviderConsumer can supply data; for any other delegate
     * the call throws UnsupportedOperationException.
     */
    public DataProvider getDataProvider() throws ReportRenderException {
        if ( ! (_delegateAdapter instanceof DataProviderConsumer) )
            throw new UnsupportedOperationException();
        return ((DataProviderConsumer)_delegateAdapter).getDataProvider();
    }

    /**
     * Protected so that subclasses can call the delegate directly inside their overriding methods.
     */
    protected VisualAdapterInterface _delegateAdapter;

}
