package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.html.layout.DecoratorInterface;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The publicly available interface that an adapter must implement when creating a custom adapter.
 */
public interface VisualAdapterInterface extends VisualComponentInterface
{
  /**
   *  Called when the ReportDataModel properties change based on the start and end of iterating over data.
   *  If you are writing a custom table adapter and override the prepareData() method, be sure to
   *  call super.prepareData().
   * @throws DataException - If an error occurs while preparing data.
   */
  void prepareData() throws DataException;
  
  /**
   * Prepare actions to be rendered.
   */
  void prepareActions();
  
  /**
   * The data model supplies the current section index that view-level adapters use to pick which
   * section to render.
   */
  void setReportDataModel(ReportDataModelInterface reportDataModel);
  
  ReportDataModelInterface getReportDataModel();

  ReportSession getReportSession();

  void setReportSession(ReportSession reportSession);

  /**
   * Binds the adapter to its model element and session and builds its transformation bean. It must
   * run before prepareData, applyStyles or write.
   */
  void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws TransformationBeanCreationException;
  
  String getName();
  
  void setViewElement(ViewElement viewElement);
  
  ViewElement getViewElement();
  
  void setLayoutDecorator(DecoratorInterface layoutDecorator);

  DecoratorInterface getLayoutDecorator();

  void setImageHandler(ImageHandler imageHandler);
  
  ImageHandler getImageHandler();
  
  VisualAdapterInterface getParent();
  
  void setParent(VisualAdapterInterface parent);
  
  /**
   * Reports whether applyStyles registered a CSS class. Adapters set this flag only when a
   * non-empty style produced a class.
   */
  boolean hasStyleClass();
  
  void setHasStyleClass(boolean hasStyleClass);

  void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException;
  
  /**
   * Re-applies styles after bean creation. Container adapters pass the call on to their children.
   */
  void refreshStyles() throws TransformationBeanCreationException;
  
  void setLocale(Locale locale);
  
  Locale getLocale();

  void setTimeZone(TimeZone timeZone);
  
  TimeZone getTimeZone();
  
  boolean isLinked();

  AdapterFactoryMapper getAdapterFactoryMapper();

  void setAdapterFactoryMapper(AdapterFactoryMapper adapterFactoryMapper);
}
