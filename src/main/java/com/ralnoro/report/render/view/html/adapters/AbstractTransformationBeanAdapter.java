package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.beans.Section;
import com.ralnoro.report.render.view.html.hints.DefaultHintHandlerFactory;
import com.ralnoro.report.render.view.html.hints.HintHandler;
import com.ralnoro.report.render.view.html.hints.HintHandlerFactory;
import com.ralnoro.report.render.view.html.layout.DecoratorInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Base implementation of an adapter which delegates between a ROM element and a view object.
 * This specific instance creates a transformation bean upon initialization and
 * sets its style.
 * <p>
 *
 */
public abstract class AbstractTransformationBeanAdapter implements VisualAdapterInterface, SupplementalActionConfiguration{

    /**
     * Set the reportSession object.
     * @param reportSession
     */
    public void setReportSession(ReportSession reportSession) {
        _reportSession = reportSession;
    }

    /**
     * @return Return the report session to be used for this report.
     */
    public ReportSession getReportSession() {
         return _reportSession;
     }

    public void setTransformationBean(BaseTransformation transformationBean) {
        _transformationBean = transformationBean;
    }

    /**
     * @return Return the underlying trasnformation bean.
     */
    public BaseTransformation getTransformationBean() {
        return _transformationBean;
    }

    /** Set the parent and dataModel of the given other adapter. */
    protected void initializeAdapter (AbstractTransformationBeanAdapter otherAdapter) {
        otherAdapter.setReportDataModel(getReportDataModel());
        otherAdapter.setParent(this);
    }

    /** @throws TransformationBeanCreationException */
    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws TransformationBeanCreationException{
        // The session is stored before the cancellation check, so even a cancelled preparation
        // leaves it set.
        setReportSession(reportSession);
        // After cancellation no view element, registration or bean is set up, and later calls on
        // this adapter may meet null.
        if (_reportSession.getCancellation().isCancelled()) {
            return;
        }
        setViewElement(viewElement);
        AdapterManager adapterManager = getReportSession().getAdapterManager();
        if (adapterManager != null) {
            adapterManager.addAdapter(this);
        }
        createTransformationBean();
    }

    /**
     * Create a transformation bean for the given run.
     * @throws TransformationBeanCreationException
     */
    protected void createTransformationBean() throws TransformationBeanCreationException{
        // Styles are applied before the locale is set; both steps do nothing when no bean exists
        // yet.
        applyStyles(getViewElement());

        if (getTransformationBean() != null) {
                getTransformationBean().setLocale(getReportSession().getLocale());
        }
    }

    /**
     * Override because many derived adapters don't designate a name.
     * Return the name of the transformation bean.  This is to be used
     * by templates that use the JSTL to determine the name of this adapter.
     * @see com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface#getName()
     */
    public String getName() {
        // Throws NullPointerException if no transformation bean has been created.
        return getTransformationBean().getId();
   }

    /** Get the base report object that this adapter represents. */
    /**
     * Creates the adapters of the child view elements; an adapter without children has none.
     */
    protected void getViewElements() throws TransformationBeanCreationException {
    }

    public ViewElement getViewElement() {
        return _viewElement;
    }

    /** Set the base report object that this adapter represents. */
    public void setViewElement(ViewElement viewElement) {
        _viewElement = viewElement;
    }

    /** Set the layout for this adapter. */
    public void setLayoutDecorator(DecoratorInterface decoratorInterface) {
        _decoratorInterface = decoratorInterface;
        // The decorator is linked back to this adapter; a null decorator throws
        // NullPointerException here.
        _decoratorInterface.setContents(this);
    }

    /** Get the layout for this adapter. */
    public DecoratorInterface getLayoutDecorator() {
        return _decoratorInterface;
    }

    /** Get the parent of this adapter. */
    public VisualAdapterInterface getParent() {
        return _parent;
    }

    /** Set the parent of this adapter. */
    public void setParent(VisualAdapterInterface parent) {
        _parent = parent;
    }

    /** Whether this adapter has a style class. */
    public boolean hasStyleClass() {
        return _hasStyleClass;
    }

    /** Set whether this adapter has a style class. */
    public void setHasStyleClass(boolean hasStyleClass) {
        _hasStyleClass = hasStyleClass;
    }

    /** Find the parent of this adapter that has a style class. */
    protected VisualAdapterInterface getParentWithStyleClass() {
        Logger.debug("Element : \""+getViewElement().getType()+"\"", getClass());
        VisualAdapterInterface parent = getParent();
        // Walks up from the direct parent and returns the first ancestor whose style class flag is
        // set, or null at the root.
        while(parent != null){
            if(parent != null){
                Logger.debug(", Parent : \""+parent.getViewElement().getType()+"\"", getClass());
            }else{
                Logger.debug(", Parent : \""+parent+"\"", getClass());
            }
            if(parent != null && parent.hasStyleClass())
                break;

            parent = parent.getParent();
        }

        return parent;
    }

    /**
     * Register the style in the style manager.  Loop through the style mapping, and register each style.
     *
     * @param viewElement report view element.
     * @param mappingMap style mapping.
     * @param styleManager the style manager.
     */
    protected void applyPopupStyles(ViewElement viewElement, Map mappingMap, StyleManager styleManager){
        applyPopupStyles(viewElement, mappingMap, styleManager, false, false);
    }

    protected void applyPopupStyles(ViewElement viewElement, Map mappingMap, StyleManager styleManager, boolean isLinkStyle, boolean isUnderLine){
        Iterator iterator = mappingMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            String romStyleName = (String) entry.getKey();
            String[] cssStyleNames = (String[]) entry.getValue();
            styleManager.registerStyles(romStyleName, cssStyleNames, viewElement, isLinkStyle, isUnderLine);
        }
    }

    /** Refresh the style associated with this adapter. 
     * @throws TransformationBeanCreationException */
    public void refreshStyles() throws TransformationBeanCreationException{
        applyStyles(getViewElement());
    }

    /**
     *
     * @param viewElement
     * @throws TransformationBeanCreationException
     */
    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException{
        applyStyles(viewElement, true);
    }

    /** Applies styles to this object by passing the style information to the underlying
     * class and having it set the style.  */
    protected void applyStyles(ViewElement viewElement, boolean filter) {
        // Each missing piece (element, bean, session, style manager) makes this a silent no-op
        // rather than an error.
        if(viewElement == null)
            return;

        BaseTransformation transformationBean = getTransformationBean();

        if(transformationBean == null)
            return;

        ReportSession reportSession = getReportSession();

        if(reportSession == null)
            return;

        StyleManager styleManager = reportSession.getStyleManager();

        if(styleManager == null)
            return;

        // Get The Style
        Style style = getViewElementStyle(viewElement);

        // Convert the style to Properties
        Properties p = style.toProperties(null);

        // Now remove those default properties which are the same as
        // in the parent.
        if(filter){
           // With filtering, properties equal to the nearest styled ancestor's defaults are
           // dropped so the generated class carries only differences.
           VisualAdapterInterface parent = getParentWithStyleClass();
           if(parent != null){
               Style parentStyle = getViewElementStyle(parent.getViewElement());
               p = StyleUtil.filterDefaultProperties(parentStyle.toProperties(null), p);
           }
        }

        // No style class is registered and the flag stays false when nothing differs from the
        // parent.
        if(!p.isEmpty()){
            // The index is taken from this adapter's own element, not the viewElement argument.
            int index = AdapterUtils.getTopSectionIndex(getViewElement());
            if (((HtmlViewConfiguration)_reportSession.getViewConfiguration()).isExportToExcel()
                    && transformationBean instanceof Section)
            {
                // Sections exported to Excel lose their border properties.
                p = StyleUtility.clearBorderProperties(p);
            }
            // Elements with an action get a link style class instead of a plain one.
            if (getViewElement().getAction()!=null)
                _styleClassName = styleManager.registerLinkStyleClassContentAutoName(p, index);
            else
                _styleClassName = styleManager.registerStyleClassContentAutoName(p, index);
            transformationBean.setStyleClass(_styleClassName);
            setHasStyleClass(true);
        }
    }



    public String toString() {
        StringBuffer sb = new StringBuffer();
        if ( getViewElement() != null ) {
            sb.append("Adapter ID = ");
            sb.append(getAdapterId());
            sb.append(" ");
        }
        sb.append(super.toString());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Get the style object, which should be applied to the given report object.  This may be
     * used by non-panel elements, or subclasses.  Calculate the style in a method, so that
     * overrides are possible and the style gathering can be controlled in one place.
     *
     * @param viewElement report object element
     * @return style object associated with this element.
     */
    protected Style getViewElementStyle(ViewElement viewElement) {
        return viewElement.getEffectiveStyle();
    }

    /** Tells whether this adapter represents a link. */
    public boolean isLinked () {
        // Throws NullPointerException if no view element has been set.
        ReportElement parent = _viewElement.getParent();
        return parent instanceof LinkedContainer;
    }

    /**
     * Write the transformation bean.
     * @throws ReportRenderException
     *
     * @see com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface#write(com.ralnoro.report.render.view.RenderingContextInterface)
     */
    public void write(RenderingContextInterface context) throws ReportRenderException{
        // Registration happens on every write, but the contains check keeps each adapter in the
        // visible list at most once.
        addToAdapterManager();

        HtmlRenderingContext hcontext = (HtmlRenderingContext)context;
        try {
            HttpServletRequest request = hcontext.getHttpServletRequest();
            getTransformationBean().setRequest(request);
            // Write the transformation bean to the context's writer.
            getTransformationBean().write(hcontext.getWriter());
         } catch (IOException e) {
             throw new ReportRenderException(e, RB.getStringResource("AbstractTransformationBeanAdapter.write.GetTransformationBean.txt"));
         }
     }

    protected void addToAdapterManager () {
        AdapterManagerInterface adapterManager = getReportSession().getAdapterManager();
        if (adapterManager != null && !adapterManager.getCurrentlyVisibleAdapters().contains(this) )
            adapterManager.addCurrentlyVisibleAdapter(this);
    }
    /** Tags can ignore this. With suppressions, a tag implements this method in order to pick a data model.
     * @throws DataException */
    public void prepareData() throws DataException{
        // Do Nothing
    }


    /**
     * Set the reportDataModel.
     * @param reportDataModel
     */
    public void setReportDataModel(ReportDataModelInterface reportDataModel) {
        // Page locators are recomputed only when a different model instance is set; setting the
        // same one keeps the current array.
        ReportDataModelInterface oldDataModel = _reportDataModel; 
        _reportDataModel = reportDataModel;
        if (oldDataModel != reportDataModel) {
            SimplePageLocator[] flattenedByGroupPageLocators = null;
            if (reportDataModel != null) {
                flattenedByGroupPageLocators = getReportDataModel().getCurrentFlattendByGroupPageLocators();
            }
            // A null model or null result is stored as an empty array, so after any real change
            // callers never see null here.
            if (flattenedByGroupPageLocators==null) {
                flattenedByGroupPageLocators = new SimplePageLocator[0];
            }
            _flattendByGroupPageLocators = flattenedByGroupPageLocators;
        } 
    }

    /**
     * Get the reportDataModel.
     * @return Return the reportDataModel.
     */
    public ReportDataModelInterface getReportDataModel() {
        return _reportDataModel;
    }    
    
    /**
     * @return Return the current repeated multi-assignments in case by-groups are flattened in the adapted element
     */
    public SimplePageLocator[] getFlattendByGroupPageLocators() {
       return _flattendByGroupPageLocators;
    }
    
    /**
     * Override, if needed
     * @see com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface#prepareActions()
     */
    public void prepareActions() {
        // Do Nothing
    }

    /**
     * Action has been registered, now set additional action properties in the
     * supplimental action object.  This method should be overridden by adapters that need to
     * set properties on registered actions.
     *
     * @param romAction base report object action.
     * @param supplementalAction action to populate properties on.
     */
    public void setSupplementalActionProperties(AbstractAction romAction, HttpAction supplementalAction){
    }

    /**
     * @return hint handler which handles the hints for this adapter.
     */
    public HintHandler getHintHandler() {
            // A new handler is created on each call; the factory can be replaced through
            // setHintHandlerFactory.
            return _hintHandlerFactory.newHintHandler(this);
    }

    /**
     * process the hints but passing off the call to the hint handler.
     * @throws ReportRenderException
     */
    public void processHints() throws ReportRenderException{
        getHintHandler().processHints();
    }

    /**
     * @see com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface#getAdapterId()
     *
     * @return the adapter id.
     */
    public String getAdapterId() {
        return createAdapterId(true);
    }

    /**
     * Create the adapterId.  The adapterId is used as a map key, by the adapter cache, to
     * store the VisualAdapterProperties.  By passing true to this method, an adapterId
     * is kept even for elements that do not explicitly have a name.  However, this poses
     * a risk for UI components, because two instances of the same pop-up element could have
     * the same adapterId, and this would cause pop-up list to not open once selected.
     *
     * @param nullNameAllowed true means null names can be used; the viewElementId is used in place of the name.
     * @return the adapterId for this element.
     */
    protected String createAdapterId(boolean nullNameAllowed) {
        String adapterId;
        
        // The first computed id is cached, including null, so later changes to the data model or
        // name do not change it unless setAdapterId is called.
        if (_adapterId!=null)
            return _adapterId;
        
        if (nullNameAllowed) {
            adapterId = createId();
        } else {
            String name = getViewElement().getName();
            // Without nullNameAllowed, unnamed elements get no id, which keeps duplicate pop-up
            // copies from sharing one.
            if (name == null || name.length()==0) {
                adapterId = null;
            } else {
                adapterId = createId();
            }
        } 
        _adapterId = adapterId;
        return adapterId;
    }
    private String createId () {
        StringBuffer adapterId = new StringBuffer(getViewElementId());
        
        ReportDataModelInterface reportDataModel = getReportDataModel();
        if (reportDataModel!=null) {
            // The data model's current id at the element's flattened by-group level is appended,
            // for example element id "abc" and current id "3" give "abc_3", so repeated copies
            // differ.
            int flattenedByGroupLevel = AdapterUtils.determineFlattenedByGroupLevel(getViewElement());
            adapterId.append('_');
            adapterId.append(reportDataModel.getCurrentId(flattenedByGroupLevel));
        }
       
        return adapterId.toString();
    }

    /**
     * @return the view Element ID.
     */
    public String getViewElementId() {
        if(_viewElementId != null)
            return _viewElementId;

        // Get the view element.
    	ViewElement viewElement = getViewElement();

        // Get views - viewElement id mapping.
		Map viewElementToViewElementIdMap = getReportSession().getViewElementToViewElementIdMap();
		// One id per view element is shared across all adapters in the session through the session
		// map; the first adapter to ask generates it.
		if(viewElementToViewElementIdMap.get(viewElement) == null) {
            // Generate a random id associated with this viewElement.
            _viewElementId = new StringBuffer("a").append(new Long(new Date().getTime()).toString()).append(new Double(Math.random()).toString()).toString();
            viewElementToViewElementIdMap.put(viewElement, _viewElementId);
        }else{
            // Reuse the id already assigned to this viewElement.
            _viewElementId = (String) viewElementToViewElementIdMap.get(viewElement);
        }

        return _viewElementId;
    }

    public void setAdapterId(String adapterId) {
        _adapterId=adapterId;
    }

    public void setHintHandlerFactory(HintHandlerFactory hintHandlerFactory) {
        _hintHandlerFactory = hintHandlerFactory;
    }

    /** Returns a new empty list of report link actions. */
    public List prepareReportLinkActions() {
        return new ArrayList();
    }

    /**
     * @return Return the character encoding
     */
    protected String getCharacterEncoding() {        
        BaseTransformation tbean = getTransformationBean();
        try {
            // Any failure, including a missing bean or request, keeps the previously returned
            // encoding.
            _defaultCharacterEncoding = BaseUtil.getInputCharacterEncoding(
                tbean.getRequest());
        } catch (Exception e) {
            // Do Nothing, keep the previous encoding (initially UTF-8)
        }
        return _defaultCharacterEncoding;
    }
    
    /**
     * ROM section that is being adapted.
     */
     protected ViewElement _viewElement = null;
     private String _viewElementId = null;

     protected BaseTransformation _transformationBean = null;

    /**
     *  The report session to be used for this run of the report.
     */
    private com.ralnoro.report.render.view.html.ReportSession _reportSession = null;

    /**
     * Decorator used to layout this adapter.
     */
    private DecoratorInterface _decoratorInterface = null;

    /**
     * Parent adapter.
     */
    private VisualAdapterInterface _parent = null;

    /**
     * Whether or not this type of element has a style class.  By default it is false, and it should
     * be flagged true (via setHasStyleClass) if the element does in fact have a style class.
     */
    private boolean _hasStyleClass = false;

    protected ReportDataModelInterface _reportDataModel = null;

    private SimplePageLocator[] _flattendByGroupPageLocators = null; 
    
    /**
     * The style name associated with this object.
     */
    protected String _styleClassName = null;
    /**
     * Useful to have a unique id per adapter that is also stable across contexts.
     * For popup list boxes and collapsible panels in a report with suppressions,
     * there are several duplicate copies of the same panel, all with the same name. 
     */
    private String _adapterId;
    /**
     * A hint handler factory that can instantiate hint handlers to process hints.
     */
    private HintHandlerFactory _hintHandlerFactory = new DefaultHintHandlerFactory();
    
    private String _defaultCharacterEncoding = "UTF-8";
}
