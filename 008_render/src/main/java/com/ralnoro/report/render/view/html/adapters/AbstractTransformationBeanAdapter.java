package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.html.layout.DecoratorInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/*
* This is the base class that is used to
* adapt the visual beans with the Report View Elements. The methods have been
* specialized to support the visual beans attributes, with other
* visual beans. 
*/

public abstract class AbstractTransformationBeanAdapter 
    implements VisualAdapterInterface {
  
  private DecoratorInterface _decoratorInterface = null;
  protected ViewElement   _viewElement = null;
  protected BaseTransformation   _transformationBean = null;
  private ReportSession      _reportSession = null;
  private VisualAdapterInterface _parent = null;
  private boolean _hasStyleClass = false;
  
  private Locale _locale = null;
  private TimeZone _timeZone = null;
  
  private AdapterFactoryMapper _adapterMapper = null;
  protected ReportDataModelInterface _reportDataModel = null;
  
  protected String _styleClassName = null;
  
  private ImageHandler _imageHandler = null;
  
  /**
   * Provides access to the global session data
   * for this HTML page rendering.
   * @return session data including HTML ids
   */
  public ReportSession getReportSession() {
    Logger.info("Accessing getReportSession()", this.getClass().getName());
    return _reportSession;
  }
  
  /**
   * Sets the global session data
   * for this HTML page rendering.
   * @param rs session data including HTML ids
   * @see com.ralnoro.report.render.view.html.ReportSession
   */
  public void setReportSession(ReportSession rs) {
    _reportSession = rs;
    Logger.info("Accessing setReportSession(ReportSession rs)", this.getClass().getName());
  }
  
  /**
   * Provides access to the visual bean that is getting
   * adapted in this instnace.
   * @return the visual bean adapted to the view element
   */
  public BaseTransformation getTransformationBean() {
    Logger.info("Accessing getTransformationBean()", this.getClass().getName());
    return _transformationBean;
  }
  
  /**
   * Sets the visual bean that is getting
   * adapted in this instnace.
   * @param transformationBean the visual bean to adapt to the view element
   */
  public void setTransformationBean(BaseTransformation transformationBean) {
    _transformationBean = transformationBean;
    Logger.info("Accessing setTransformationBean(TransformationInterface transformationBean).", this.getClass().getName());
  }
  
  /**
   * Copies the model, image handler, factory mapper, locale and time zone into a child adapter.
   * The report session is not copied; prepareAdapter sets it.
   */
  protected void initializeAdapter(AbstractTransformationBeanAdapter adapter) {
    adapter.setReportDataModel(getReportDataModel());    
    adapter.setImageHandler(getImageHandler());
    adapter.setAdapterFactoryMapper(getAdapterFactoryMapper());
    adapter.setLocale(getLocale());
    adapter.setTimeZone(getTimeZone());
    
    // This should be last
    adapter.setParent(this);
  }
  
  public ImageHandler getImageHandler() {
    return _imageHandler;
  }
  
  public void setImageHandler(ImageHandler imageHandler) {
    _imageHandler = imageHandler;
  }
  
  /**
   * Prepares the adapter with the viewElement, 
   * and reportSession sent in.
   * @see com.ralnoro.report.render.Logger
   * @param viewElement the ViewElement  
   * @param reportSession the ReportSession to associate to the adapter
   * @exception TransformationBeanCreationException Exceptions caught
   * during the construction if the visual beans
   */
  public void prepareAdapter(ViewElement viewElement, 
      ReportSession reportSession) 
      throws TransformationBeanCreationException {
    
    Logger.info("Entering prepareAdapter(ViewElement viewElement, " +
                "ReportSession rs)", this.getClass().getName());
    
    setReportSession(reportSession);
    // Stops before the view element and bean are set if rendering was cancelled, leaving both
    // null.
    if (_reportSession.getCancellation().isCancelled()) {
      return;
    }
    
    setViewElement(viewElement);
    createTransformationBean();
    Logger.info("Exiting prepareAdapter(ViewElement viewElement, " +
                "ReportSession rs)", this.getClass().getName());
  }
  
  protected void createTransformationBean() throws TransformationBeanCreationException {
    Logger.info("Entering createTransformationBean()", 
                this.getClass().getName());
    // Applies filtered styles, so only properties that differ from the nearest styled ancestor are
    // written.
    applyStyles(getViewElement());
    

    if (getTransformationBean() != null) {
      getTransformationBean().setLocale(getLocale());
    }
    
    Logger.info("Exiting createTransformationBean()", 
                this.getClass().getName());
  }

  
  public String getName() {
    Logger.info("Acessing getName()", this.getClass().getName());
    // Throws NullPointerException if no bean has been created.
    return getTransformationBean().getName();
  }

  /**
   * Retrieves the view element object.
   * @see com.ralnoro.report.models.ViewElement
   * @return ViewElement which was adapted.
   */
  public ViewElement getViewElement() {
    Logger.info("Accessing getViewElement()", this.getClass().getName());
    return _viewElement;
  }
  
  /**
   * Sets the view element object.
   * @see com.ralnoro.report.models.ViewElement
   * @param viewElement the ViewElement which will get adapted.
   */
  public void setViewElement(ViewElement viewElement) {
    Logger.info("Accessing setViewElement(ViewElement viewElement)", this.getClass().getName());
    _viewElement = viewElement;
  }
  
  public void setLayoutDecorator(DecoratorInterface decoratorInterface) {
    Logger.info("Entering setLayoutDecorator(DecoratorInterface decoratorInterface).", 
                this.getClass().getName());
    this._decoratorInterface = decoratorInterface;
    // The decorator is given this adapter as its contents; passing null throws
    // NullPointerException.
    _decoratorInterface.setContents(this);
    Logger.info("Exiting setLayoutDecorator(DecoratorInterface decoratorInterface).", 
                this.getClass().getName());
  }
  
  public DecoratorInterface getLayoutDecorator() {
    Logger.info("Accessing getLayoutDecorator()", this.getClass().getName());
    return _decoratorInterface;
  }
  
  /**
   * Provides a pointer to the adapter 
   * that has this instance as its child, or null if none.
   * @return The parent
   */
  public VisualAdapterInterface getParent() {
    Logger.info("Accessing getParent()", this.getClass().getName());
    return _parent;
  }
  
  /**
   * Sets the pointer to the adapter 
   * that has this instance as its child, or null if none.
   */
  public void setParent(VisualAdapterInterface parent) {
    Logger.info("Accessing setParent(VisualAdapterInterface parent)", this.getClass().getName());
    _parent = parent;
  }
  
  
  public boolean hasStyleClass() {
    Logger.info("Accessing hasStyleClass()", this.getClass().getName());
    return _hasStyleClass;
  }
  
  public void setHasStyleClass(boolean has) {
    Logger.info("Accessing setHasStyleClass(boolean hasStyleClass)", this.getClass().getName());
    _hasStyleClass = has;
  }
  
  /**
   * Returns the nearest ancestor that registered a style class, or null if none did. Calls
   * getViewElement on each parent while logging, so each parent must have its view element set.
   */
  private VisualAdapterInterface getParentWithStyleClass() {
    Logger.info("Entering getParentWithStyleClass()", this.getClass().getName());
     
    Logger.debug("Element : \"" + 
      getViewElement().getType() + "\"", 
      this.getClass().getName());     
    
    VisualAdapterInterface parent = getParent();
    
    while (parent != null) {
      
      if (parent != null) {
        Logger.debug(", Parent : \"" + parent.getViewElement().getType() + "\"",
          this.getClass().getName());
      } else {
        Logger.debug(", Parent : \"" + parent + "\"",
          this.getClass().getName());
      }
      
      if (parent != null && parent.hasStyleClass()) {
        break;
      }
      
      parent = parent.getParent();
    }
    
    Logger.info("Exiting getParentWithStyleClass()", this.getClass().getName());
    return parent;
  }
  
  protected void applyPopupStyles(ViewElement viewElement, String link, 
      Map styleMap, StyleManager styleManager) {
    applyPopupStyles(viewElement, link, styleMap, styleManager, false, false);
  }
  
  /**
   * Each style is registered twice: once under the link and once under the empty key.
   */
  protected void applyPopupStyles(ViewElement viewElement, String link, 
      Map styleMap, StyleManager styleManager, boolean filter, boolean setDefaultOnly) {
    Scheme scheme = viewElement.getEffectiveStyleScheme();
    if (scheme == null) {
      return;
    }
    Iterator itStyleMap = styleMap.entrySet().iterator();
    while (itStyleMap.hasNext()) {
      Map.Entry entry = (Map.Entry) itStyleMap.next();
      String key = (String) entry.getKey();
      String[] attributes = (String[]) entry.getValue();
      styleManager.registerStyles(link, scheme, key, attributes, viewElement, filter, setDefaultOnly);
      styleManager.registerStyles("", scheme, key, attributes, viewElement, filter, setDefaultOnly);
    }
  }
  
  public void refreshStyles() throws TransformationBeanCreationException {
    applyStyles(getViewElement());
  }
  
  public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException {
    Logger.info("Entering applyStyles(ViewElement viewElement)", this.getClass().getName());
    
    applyStyles(viewElement, true);
    Logger.info("Exiting applyStyles(ViewElement viewElement)", this.getClass().getName());
  }
  
  /**
   * Does nothing when there is no element, bean, session or style manager. A class is registered
   * only when some properties remain after filtering.
   */
  protected void applyStyles(ViewElement viewElement, boolean filter)
  {
    Logger.info("Entering applyStyles(ViewElement viewElement, boolean filter)", this.getClass().getName());
    if (viewElement == null) {
      return;
    }
    
    BaseTransformation tBean = getTransformationBean();
    if (tBean == null) {
      return;
    }
    
    ReportSession reportSession = getReportSession();
    if (reportSession == null) {
      return;
    }
    
    StyleManager styleManager = reportSession.getStyleManager();
    if (styleManager == null) {
      return;
    }
    
    Style style = null;
    style = getViewElementStyle(viewElement);
    
    // Assumes the element always has an effective style; a null style throws NullPointerException
    // here.
    Properties styleProperties = style.toProperties(null);
    if (filter) {
      VisualAdapterInterface parent = getParentWithStyleClass();
      
      if (parent != null) {
        Style parentStyle = getViewElementStyle(parent.getViewElement());
        Properties parentStyleProperties = parentStyle.toProperties(null);
        
        // Keeps only the properties that differ from the nearest styled ancestor, so CSS
        // inheritance from that ancestor covers the rest.
        styleProperties = styleManager.filterDefaultProperties(parentStyleProperties, styleProperties);
      }
      
    }
    
    if (styleProperties.isEmpty() == false) {
      
      // Uses this adapter's own view element, not the argument, to pick the section index and the
      // link style.
      int sectionIndex = getTopSectionIndex(getViewElement());
      
      if (getViewElement().getAction() != null) {
        _styleClassName = styleManager.registerLinkStyleClassContentAutoName(
                  styleProperties, sectionIndex);
      } else {
        _styleClassName = styleManager.registerStyleClassContentAutoName(styleProperties, sectionIndex);
      }
      
      tBean.setStyleClass(_styleClassName);
      setHasStyleClass(true);
    }
    Logger.info("Exiting applyStyles(ViewElement viewElement, boolean filter)", this.getClass().getName());
  }
  
  protected Style getViewElementStyle(ViewElement viewElement) { 
    return viewElement.getEffectiveStyle();  }
  
  /**
   * Walks up to the nearest Container, Band, Section or View, skipping the element itself. Returns
   * null if there is none.
   */
  protected static ViewElement getParentContainer(ReportElement re) {
    ReportElement reParent = re;
    
    boolean goodContainer = false;
    
    while (!goodContainer) {
      reParent = reParent.getParent();
      if (reParent == null) {
        break;
      }
      if ( reParent instanceof Container) {
        goodContainer = true;
      }
      if ( reParent instanceof Band) {
        goodContainer = true;
      }
      else
      if ( reParent instanceof Section) {
        goodContainer = true;
      } else 
      if ( reParent instanceof com.ralnoro.report.models.View) {
        goodContainer = true;
      }
    }
    return (ViewElement) reParent;
  }
  
  /**
   * Given a ReportElement find the child Section index. Note: it's implied that that View has the sections (as children for this ReportElement)
   * 
   * @param re The ReportElement which is a descendent of a View.
   * @return -1 if not a descendent of a View, else in the View's list of sections: 0 for the first Section, 1 for the 2nd, etc.
   */
  public static int getTopSectionIndex(ReportElement re) {
    ReportElement parent = re;
    
    while (!(parent.getParent() instanceof View)) {
      if (parent.getParent() == null) {
        break;
      }
      parent = parent.getParent();
    }
    
    int index = -1;
    
    if (parent.getParent() instanceof View) {
      // Looks up the section in the report's main View, not necessarily the View that was found
      // while walking up.
      index = re.getSASReport().getView().getSections().indexOf(parent);
    }

    return index;
  }
  
  public boolean isLinked() {
    return _viewElement.getParent() instanceof LinkedContainer;
  }
  
  public static void correctTransparentColors(Properties props, ReportElement re) {
    Iterator it = props.keySet().iterator();
    
    while (it.hasNext()) {
      String key = (String)it.next();
      String value = (String)props.getProperty(key);
      
      // Replaces a transparent color with the first non-transparent value found among the
      // enclosing containers. If every ancestor is transparent, the last value found, still
      // transparent, is kept.
      if (StyleUtil.isColorStyle(key) && value.equals("transparent")) {
        // setProperty replaces the value of an existing key only, so changing it while iterating
        // the key set does not alter the keys.
        ViewElement reParent = AbstractTransformationBeanAdapter.getParentContainer(re);
        
        if (reParent == null) {
          continue;
        }
        
        value = reParent.getEffectiveStylePropertyValue(key);
        
        while (value.equals("transparent")) {
          reParent = AbstractTransformationBeanAdapter.getParentContainer(reParent);
          if (reParent == null) {
            break;
          }
          value = reParent.getEffectiveStylePropertyValue(key);
        }
        
        props.setProperty(key, value);
      }
    }
  }
  
  /**
   * Write the content of the associated visual bean into the
   * write.
   * @param out handles writing the HTML
   * @exception ReportRenderException Exception caught during 
   * the streaming of the visual bean
   */
  public void write(Writer out) throws ReportRenderException {
    Logger.info("Entering write(Writer out)", this.getClass().getName());
    
    // Registers this adapter each time it is written; writing twice registers it twice.
    addToAdapterManager();
    
    try {
      getTransformationBean().write( out );
    } catch (IOException e) {
      throw new ReportRenderException(e, 
          RenderTextResourceBundle.getStringResource("AbstractTransformationBeanAdapter.write.GetTransformationBean.txt"));
    }
    Logger.info("Exiting write(Writer out)", this.getClass().getName());
    
  }
  
  protected void addToAdapterManager() {
    AdapterManager am = getReportSession().getAdapterManager();
    if (am != null ) {
      am.addAdapter(this);
    }
  }
  
  public Locale getLocale() {
   return _locale;
  }
  
  public TimeZone getTimeZone() {
   return _timeZone;
  }
  
  public void setLocale(Locale locale) {
    _locale = locale;
  }

  public void setTimeZone(TimeZone timeZone) {
    _timeZone = timeZone;
  }

  public void prepareData() 
      throws DataException {
    
  }
  
  public AdapterFactoryMapper getAdapterFactoryMapper() {
    return _adapterMapper;
  }
  
  public void setAdapterFactoryMapper(AdapterFactoryMapper mapper) {
    _adapterMapper = mapper;
  }
  
  public void setReportDataModel(ReportDataModelInterface rdm) {
    _reportDataModel = rdm;
  }
  
  public ReportDataModelInterface getReportDataModel() {
    return _reportDataModel;    
  }
  
  public void prepareActions() {
    
  }
  
  protected void setSupplementalActionProperties(AbstractAction report_action , HttpAction action)
  {
    
  }
}
