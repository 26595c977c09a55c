/*
 * Decides whether an adapter's view element is written inline or as a small script stub, and
 * records each write in the session's MultiRequestPageTracker. The entry point is
 * writeViaContainer, which checks isRuntimeAJAXWritingEnabled. If it is true, writeRenderCallback
 * registers the adapter and writes a JavaScript call carrying the adapter id. If it is false,
 * writeCoreContent runs doTrackedWrite. That method registers the adapter, marks it running, calls
 * the adapter's own writeCoreContent and then marks it done. The per-helper _ajaxEnabled flag can
 * be frozen with the lock flag.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.MultiRequestPageTracker;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.Writer;

public class WRSAjaxAdapterHelper
{
  /**
   * The adapter this helper writes for; its view element, id and class drive registration, the
   * callback text and logging.
   */
  private AjaxAdapterInterface _adapter;
  /**
   * Combined with the global ReportUtil flag and the stored-process check in
   * isRuntimeAJAXWritingEnabled.
   */
  private boolean _ajaxEnabled = true;
  /**
   * While true, enableJavascriptGeneration and disableJavascriptGeneration return without changing
   * _ajaxEnabled.
   */
  private boolean _isJavascriptGenerationSettingLocked = false;
  /**
   * Chooses the style-update variant of the JavaScript callback for non-graph elements in
   * writeRenderCallback.
   */
  private boolean _styleUpdatesNeededOnRender = false;

  // Elements inside these containers are never written through an AJAX callback
  private static Class[] _STORED_PROCESS_TYPES = {
      SASProcessSection.class,
      SASProcessContainer.class };

  public WRSAjaxAdapterHelper(AjaxAdapterInterface adapter)
  {
    this(adapter, false);
  }

  public WRSAjaxAdapterHelper(AjaxAdapterInterface adapter, boolean styleUpdatesOnRender)
  {
    this._adapter = adapter;
    this._styleUpdatesNeededOnRender = styleUpdatesOnRender;
  }

  protected final boolean isContainedByStoredProcess()
  {
    return isContainedWithinTypedElement(getAdapter().getViewElement(), _STORED_PROCESS_TYPES);
  }

  /**
   * Starts at the element's parent, so the element itself is never tested, and returns true at the
   * first ancestor that is an instance of any listed type. Example: a table inside a
   * SASProcessSection nested in another section returns true at the first parent; reaching the
   * root, or passing an empty types array, returns false.
   */
  static boolean isContainedWithinTypedElement(ViewElement element, Class[] types)
  {
    for (ReportElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
      for (int i = 0; i < types.length; i++) {
        if (types[i].isInstance(parent)) {
          return true;
        }
      }
    }
    return false;
  }

  protected boolean isStyleUpdatesNeededOnRender()
  {
    return this._styleUpdatesNeededOnRender;
  }

  protected final AjaxAdapterInterface getAdapter() {
    return this._adapter;
  }

  public final void disableJavascriptGeneration()
  {
    if (isJavascriptGenerationSettingLocked()) {
      return;
    }

    this._ajaxEnabled = false;
  }

  public final void enableJavascriptGeneration()
  {
    if (isJavascriptGenerationSettingLocked()) {
      return;
    }

    this._ajaxEnabled = true;
  }

  public final boolean isJavascriptGenerationSettingLocked()
  {
    return this._isJavascriptGenerationSettingLocked;
  }

  /**
   * Set the value first, then lock it: locking before calling disableJavascriptGeneration would
   * make the disable a no-op.
   */
  public final void setJavascriptGenerationSettingLocked(boolean isJavascriptGenerationSettingLocked)
  {
    this._isJavascriptGenerationSettingLocked = isJavascriptGenerationSettingLocked;
  }

  public final void writeCoreContent(RenderingContextInterface context)
    throws ReportRenderException
  {
    doTrackedWrite(this, context);
  }

  /**
   * Exactly one of the two paths runs, so an element is never written both as a stub and as
   * content.
   */
  public final void writeViaContainer(RenderingContextInterface context)
    throws ReportRenderException
  {
    if (isRuntimeAJAXWritingEnabled())
       writeRenderCallback(context);
    else
      writeInlineContent(context);
  }

  protected void writeInlineContent(RenderingContextInterface context)
    throws ReportRenderException
  {
    writeCoreContent(context);
  }

  /**
   * Registration comes before the stub is written; a RendererException from it is rethrown as
   * ReportRenderException, and then no stub is written.
   */
  protected void writeRenderCallback(RenderingContextInterface context)
    throws ReportRenderException
  {
    try
    {
      registerPendingWrite(getAdapter());
    } catch (RendererException re) {
      throw new ReportRenderException(re, null);
    }
    ReportElement element = getAdapter().getViewElement();

    if ((element instanceof Graph)) {
      writeStandardGraphCallback(getAdapter(), context);
    } else {
      boolean needsUpdate = isStyleUpdatesNeededOnRender();
      writeReportElementCallback(getAdapter(), context, needsUpdate);
    }
  }

  /**
   * All three conditions must hold. Example: global AJAX on and this helper enabled, but the
   * element sits under a SASProcessContainer, gives false, so the content is written inline.
   */
  public boolean isRuntimeAJAXWritingEnabled() {
    return (ReportUtil.isAjaxEnabled()) && (this._ajaxEnabled) && 
      (!isContainedByStoredProcess());
  }

  /**
   * A null or empty id is logged as an error and replaced with an empty string, so the write goes
   * on instead of failing.
   */
  private static String _getId(VisualAdapterInterface adapter) {
    Log logger = SessionScopeManager.getLogWOSession(adapter.getClass());
    String adapterId = adapter.getAdapterId();
    if (CommonUtils.isEmpty(adapterId)) {
      logger.log(Log.ERROR, new StringBuffer().append("empty or null adapter id: ").append(adapter.getClass()).toString());
      adapterId = "";
    }

    return adapterId;
  }

  /**
   * The adapter's writeCoreContent here is the adapter's own method, which renders the parent
   * class output; calling the adapter's write instead would loop back into this helper.
   */
  static void doTrackedWrite(WRSAjaxAdapterHelper ajaxHelper, RenderingContextInterface context)
    throws ReportRenderException
  {
    AjaxAdapterInterface adapter = ajaxHelper.getAdapter();
    String adapterId = _getId(adapter);
    Log logger = SessionScopeManager.getLogWOSession(adapter.getClass());
    logger.log(Log.DEBUG, new Object[] { "\n===============================\nSTARTING Rendering adapter content for ", adapterId, "]\n" });

    // Declared outside the try so the finally can see it; it stays null when registration fails,
    // so setDone is skipped for a write that never started.
    MultiRequestPageTracker tracker = null;
    try {
      tracker = registerPendingWrite(adapter);
      tracker.setRunning(adapterId);
      adapter.writeCoreContent(context);
    } catch (RendererException re) {
      throw new ReportRenderException(re, null);
    } finally {
      if (tracker != null) {
        tracker.setDone(adapterId);
      }
    }
    // Reached only on success, because exceptions from the write propagate past this line.
    logger.log(Log.DEBUG, new Object[] { "\n===============================\nFINISHED Rendering adapter content for ", adapterId, "]\n" });
  }

  /**
   * Finds the tracker through the adapter's session scope manager, records the adapter in it and
   * returns it so doTrackedWrite can mark running and done.
   */
  public static MultiRequestPageTracker registerPendingWrite(VisualAdapterInterface adapter)
    throws RendererException
  {
    SessionScopeManager smgr = CitationAdapterUtils.getSessionScopeManager(adapter);
    MultiRequestPageTracker tracker = MultiRequestPageTracker.findMultiRequestPageTracker(smgr);
    registerAJAXRenderableObject(tracker, adapter);
    return tracker;
  }

  private static void registerAJAXRenderableObject(MultiRequestPageTracker tracker, VisualAdapterInterface adapter)
  {
    ReportElement reportElement = adapter.getViewElement();
    // Records the adapter id, the element name and the adapter class name together.
    tracker.registerRenderableObject(adapter.getAdapterId(), reportElement.getName(), adapter.getClass().getName());
  }

  /**
   * Emits one script element. Example: id t1, type Table, no style update gives
   * wrsViewGetInitialReportElementContent('t1','Table'); with an empty type the second argument is
   * left out, giving ('t1').
   */
  static void writeReportElementCallback(VisualAdapterInterface adapter, RenderingContextInterface context, boolean withStyleUpdate)
  {
    String id = _getId(adapter);
    Writer writer = context.getWriter();
    Log logger = SessionScopeManager.getLogWOSession(adapter.getClass());
    logger.log(Log.INFO, new Object[] { "Rendering adapter shell for dojo callback: ", id, "\n" });

    String elementType = adapter.getViewElement().getType();
    String jsCallbackFunction = withStyleUpdate ? "wrsViewGetInitialReportElementContentWithStyleUpdate" : "wrsViewGetInitialReportElementContent";
    try
    {
      StringBuilder initialContent = new StringBuilder();
      initialContent.append("\n<script type=\"text/javascript\">").append(jsCallbackFunction).append("('").append(ViewUtils.escapeForJavaScript(id));
      if (!CommonUtils.isEmpty(elementType)) {
        initialContent.append("','").append(ViewUtils.escapeForJavaScript(elementType));
      }
      initialContent.append("'); </script>");
      writer.write(initialContent.toString());
    }
    catch (Exception e)
    {
      // Write failures are logged with a localized message and the exception, and are not
      // rethrown, so the rest of the page still renders.
      logger.log(Log.ERROR, L10N.getThreadL10N().getString("wrs.ajax.rendering.error.txt"));
      logger.log(Log.ERROR, e);
    }
  }

  /**
   * Example: id g1 with chart type 2 writes wrsViewGetInitialGraph('g1','2'); a non-Graph element
   * gets an empty second argument.
   */
  static void writeStandardGraphCallback(VisualAdapterInterface adapter, RenderingContextInterface context)
  {
    String id = _getId(adapter);
    Writer writer = context.getWriter();
    Log logger = SessionScopeManager.getLogWOSession(adapter.getClass());
    logger.log(Log.INFO, new Object[] { "Rendering ", " adapter shell for dojo callback: ", id });
    try
    {
      String typeString = "";

      ViewElement romElement = adapter.getViewElement();
      if ((romElement instanceof Graph)) {
        // Appending the int chart type converts it to its decimal digits.
        typeString = new StringBuffer().append("").append(((Graph)romElement).getChartType()).toString();
      }
      StringBuilder initialContent = new StringBuilder();
      initialContent.append("\n<script type=\"text/javascript\">").append("wrsViewGetInitialGraph('").append(ViewUtils.escapeForJavaScript(id)).append("','").append(typeString).append("'); </script>");
      writer.write(initialContent.toString());
    }
    catch (Exception e)
    {
      logger.log(Log.ERROR, L10N.getThreadL10N().getString("wrs.ajax.rendering.error.txt"));
      logger.log(Log.ERROR, e);
    }
  }
}
