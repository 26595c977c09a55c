package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.report.models.prompteditem.ReportElementVisitor;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.AbstractLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.band.VisualElementContainerAdapter;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for Citation HTML adapters. Each lookup walks adapter, report session, hints or
 * parent chains and returns null, false, 0 or an empty collection when a link is missing, so
 * callers must handle those results.
 */
public class CitationAdapterUtils
{
  /**
   * Retrieves the action provider of the report session of an adapter
   * @param tbeanAdapter - the VisualAdapterInterface to retrieve the action provider from
   * @return HttpActionProvider - or null if the adapter has no report session
   */
  public static HttpActionProvider getActionProvider(VisualAdapterInterface tbeanAdapter)
  {
    ReportSession reportSession = tbeanAdapter.getReportSession();
    if (reportSession != null)
    {
      return reportSession.getActionProvider();
    }
    return null;
  }
  
  /**
   * Retrieves the <link>Citation</link> report hints from an adapter
   * @param visualAdapter - the VisualAdapterInterface to retrieve the hints from
   * @return WRSReportHintsInterface
   */
  public static WRSReportHintsInterface getWRSReportHints(VisualAdapterInterface visualAdapter)
  {
    ReportHintsInterface hintCandidate = getReportHints(visualAdapter);
    if (hintCandidate instanceof WRSReportHintsInterface)
    {
      return ((WRSReportHintsInterface)hintCandidate);
    }
    return null;
  }
  
  /**
   * Retrieves the ReportHintsInterface from the visual adapter the session
   * @param visualAdapter - the visual adapter whose ReportHints will be retrieved
   * @return ReportHintsInterface
   */
  public static ReportHintsInterface getReportHints(VisualAdapterInterface visualAdapter)
  {
    ReportSession reportSession = visualAdapter.getReportSession();
    if (reportSession != null)
    {
      return reportSession.getReportHints();
    }
    return null;
  }
  
  /**
   * Retrieves the SessionScopeManager from the CitationReportHintsInterface assigned
   * to the Report Session that is associated to the visual adapter
   * @param tbeanAdapter - visual adapter whose SessionScopeManager is returned
   * @return SessionScopeManager
   */
  public static SessionScopeManager getSessionScopeManager(VisualAdapterInterface tbeanAdapter)
  {
    ReportSession reportSession = tbeanAdapter.getReportSession();
    if (reportSession != null)
    {
      ReportHintsInterface reportHints = reportSession.getReportHints();
      if (reportHints instanceof CitationReportHintsInterface)
      {
        return ((CitationReportHintsInterface)reportHints).getSessionScopeManager();
      }
    }
    return null;    
  }
  
  /**
   * Gets the Citation ActionManagers from the SessionScopeManager for the session
   *  associated with the given VisualAdapterInterface.
   * @param visualAdapter - the VisualAdapterInterface associated with the session
   */
  public static ActionManagers getReportActionManagers(VisualAdapterInterface visualAdapter)
  {
    SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(visualAdapter);
    if (ssm != null)
    {
      return ssm.getReportActionManagers();
    }
    return null;
  }
  
  /**
   * Returns whether Adapter is in ByGroup Section or not.  If adapter itself
   * is a ByGroup Section, then isInByGroup will return true.
   * @param adapter - VisualAdapterInterface
   */
  public static boolean isInByGroupSection(VisualAdapterInterface adapter)
  {    
    // Starts at the adapter's own view element, so an adapter whose element is itself a
    // ByGroupSection counts as inside one.
    for(ReportElement parent = adapter.getViewElement(); parent != null;)
    {
      if (parent instanceof ByGroupSection)
      {
        return true;
      }      
      parent =parent.getParent();      
    }       
    
    return false;
  }
  
  
  /**
   * Returns whether this VisualAdapterInterface is inside ByGroup Section  and whether page breaks are off even at some iteration level
   */
  public static boolean isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(VisualAdapterInterface adapter)
  {
    for(ReportElement parent = adapter.getViewElement(); parent != null;)
    {
      if (parent instanceof ByGroupSection)
      {
        ByGroupSection bgSection = (ByGroupSection)parent;
        
        // Any ByGroupSection ancestor whose break value is "no", case-insensitive, is enough;
        // nearer ancestors that keep page breaks do not prevent a true result.
        if ("no".equalsIgnoreCase(bgSection.getBreak()))        
          return true;
      }      
      parent =parent.getParent();
    }
    
    return false;
  }
  
  public static int getSectionElementCount(VisualAdapterInterface viewAdapter)
  {
    // Returns 0 both when no CitationVisualElement maps to the adapter and when that element has
    // no section.
    CitationVisualElement view = getROM2Object(viewAdapter);
    
    if(null != view)
    {
      CitationSection section = view.getSection();
      if(null != section)
        return section.getVisualElementCount();
    }
    
    return 0;
  }
  
  /**
   * Retrieve the CitationReport associated with the given VisualAdapterInterface argument
   *
   * @param viewAdapter - VisualAdapterInterface associated with the report to retrieve
   * @return CitationReport - or null if the CitationReport could not be retrieved
   */
  public static CitationReport getCitationReportFromAdapter(VisualAdapterInterface viewAdapter)
  {
  	CitationReport citationReport = null;
    // Unlike getReportHints, this assumes the adapter has a report session; a null session throws
    // a NullPointerException before the try block is reached.
    ReportHintsInterface reportHints = viewAdapter.getReportSession().getReportHints();
    if(reportHints instanceof WRSReportHintsInterface)
    {
      try{
	      final RenderingCallbacksInterface callbacks = ((WRSReportHintsInterface)reportHints).getRenderingCallbacks();
	      if(callbacks != null)
	      {
	      	citationReport = callbacks.getCitationReportForCallback();	      	
	      }
      }catch(Exception exc){
	      Log log = SessionScopeManager.getLogWOSession(CitationAdapterUtils.class);
	      // Failures are logged and the method returns null, so callers cannot tell a lookup error
	      // from a report that is simply absent.
	      log.log( Log.INFO, "Could not obtain CitationVisualElement.", exc);
	    }    	
    }
    return citationReport;
  }
  /**
   * Retrieve the CitationVisualElement associated with the given VisualAdapterInterface argument
   * 
   * @param viewAdapter - VisualAdapterInterface associated with the ROM2 object to retrieve
   * @return CitationVisualElement - or null if the CitationVisualElement could not be retrieved
   */
  public static CitationVisualElement 
  getROM2Object(VisualAdapterInterface viewAdapter)
  {
    // The report session must be non-null here as well; only exceptions raised inside the try
    // block are caught.
    ReportHintsInterface reportHints = viewAdapter.getReportSession().getReportHints();
    if(reportHints instanceof WRSReportHintsInterface)
    {
      try{
	      final RenderingCallbacksInterface callbacks = ((WRSReportHintsInterface)reportHints).getRenderingCallbacks();
	      if(callbacks == null)
	        return null;
	      
	      CitationReport reportEditor = callbacks.getCitationReportForCallback();
	      if(reportEditor == null)
	        return null;
	      
	      // The cast assumes the report maps this view element to a CitationVisualElement; a
	      // different mapped type throws ClassCastException, which is logged and turns into null.
	      return (CitationVisualElement)reportEditor.lookupReportElement(viewAdapter.getViewElement());
      }catch(Exception exc){
	      Log log = SessionScopeManager.getLogWOSession(CitationAdapterUtils.class);
	      log.log( Log.INFO, "Could not obtain CitationVisualElement.", exc);	    	
      }
    }
    return null;
  }
  
  /**
   * test whether adapter is under control of any LinkedContainer 
   * @param adapter - visual adapter whose parent hierarchy will be obtained
   * @return true if an ancestor of the view element is a LinkedContainer, false otherwise
   */
  public static boolean isInSynchronizedSection(VisualAdapterInterface adapter)
  {
    ReportElement element = adapter.getViewElement();
    if(null == element)
      return false;

    
    // Starts at the parent, so an element that is itself a LinkedContainer is not counted as
    // synchronized, unlike isInByGroupSection.
    for(ReportElement parent = element.getParent(); parent != null; parent = parent.getParent())
    {
      if(parent instanceof LinkedContainer)
        return true;
    }
    
    return false;
  }
  
   /**
   * Gets the closest linked container adapter this adapter is embedded in.
   */
  public static AbstractLinkedContainerAdapter getEmbeddingLinkedContainerAdapter(VisualAdapterInterface adapter)
  {
    // Walks adapter parents rather than view-element parents and returns the nearest match, which
    // matters when linked sections are nested.
    for(VisualAdapterInterface parent = adapter.getParent(); parent != null; parent = parent.getParent())
    {
      if(parent instanceof AbstractLinkedContainerAdapter)
        return (AbstractLinkedContainerAdapter)parent;
    } 
    
    return null;
  }
  /*
   * Determine if there are any other Citation elements in the same ROM2 
   * section that have change hints and have a like type to the
   * actionedElement argument.  
   * 
   *  @param visualAdapter - the adapter associated with the property changed Citation ROM object
   */
  public static final boolean areElementsInSectionOfSameTypeWithChanges(VisualAdapterInterface visualAdapter)
  {
    final ReportHintsInterface reportHints = visualAdapter.getReportSession().getReportHints();

    final ViewElement actionedElement = visualAdapter.getViewElement();
    // ByGroupSection is skipped, so the search scope is the nearest ordinary Section; if there is
    // none, a null section is passed to the accumulator.
    final Section containingSection = CitationAdapterUtils.extractSection(actionedElement);
    final Collection typedElements = CitationAdapterUtils.extractElementsOfLikeType(containingSection, actionedElement);
    
    if(!CommonUtils.isEmpty(typedElements))
    {
      for(Iterator eItor = typedElements.iterator(); eItor.hasNext();)
      {
        final ReportElement reportElement = (ReportElement)eItor.next();
        // The actioned element is also gathered, since it has its own type, so it is skipped by
        // identity to test only its peers.
        if(reportElement == actionedElement)
          continue;

        final ReportElementChangeHintInterface reHints = 
          reportHints.getChangeHint(reportElement);
        
        if(reHints instanceof CitationReportElementChangeHint)
        {
          CitationReportElementChangeHint creChangeHint = (CitationReportElementChangeHint)reHints;
          if(creChangeHint.hasChange())
            return true;
        }
        else if(reHints != null && (reHints.hasLayoutChanged() ||
                 reHints.hasPresentationRuleChanged() ||
                 reHints.hasPresentationRuleChanged() || 
                 reHints.hasStructureChanged() ||
                 reHints.hasStyleChanged() || 
                 reHints.isQueryRefreshNeeded()))
          return true;
      }  
    } 
    
    return false;
  }
  
  static Section extractSection(ReportElement reportElement)
  {
    // Starts with the element itself, so a concrete Section passed in is returned unchanged.
    for(ReportElement ancestor = reportElement; ancestor != null; ancestor = ancestor.getParent())
    {
      if(_isConcreteSection(ancestor))
          return (Section)ancestor;
    }
    return null;
  }
  static boolean _isConcreteSection(ReportElement reportElement)
  {
    return (reportElement instanceof Section && !(reportElement instanceof ByGroupSection));
  }
  
  static Collection extractElementsOfLikeType(Section containingSection, ReportElement actionedElement)
  {
    return LikeReportElementTypeAccumulator.accumulate(actionedElement, containingSection);
  }
  
  static boolean ofLikeType(ReportElement reportElement1, ReportElement reportElement2)
  {
    final String reportElementType1 = reportElement1.getType();
    final String reportElementType2 = reportElement2.getType();
    // A null type matches a null type, so elements without a type are grouped with each other.
    return CommonUtils.equalsConsiderNull(reportElementType1, reportElementType2);
  }
  
  /**
   * Visitor that gathers every element in a preorder walk whose type equals the typed element's
   * type. The list is created only on the first match.
   */
  private static class LikeReportElementTypeAccumulator implements ReportElementVisitor
  {
    private List _elements = null;
    private ReportElement _typedElement;
    
    private LikeReportElementTypeAccumulator(ReportElement typedElement)
    {
      this._typedElement = typedElement;      
    }

    @Override
    public void visit(ReportElement reportElement)
    {
      if(CitationAdapterUtils.ofLikeType(_typedElement, reportElement))
      {
        _elements = CommonUtils.nonNull(_elements);
        _elements.add(reportElement);
      }
    }
    
    static Collection accumulate(ReportElement typedElement, Section section)
    {
      LikeReportElementTypeAccumulator accumulator = new LikeReportElementTypeAccumulator(typedElement);
      ROMUtils.traversePreOrder(section, accumulator);
      // Returns an empty list instead of null when no element matched.
      return CommonUtils.nonNull(accumulator._elements, 0);
    }
  }
  
  /**
   * determine whether an ancestor is of a particular instance type
   * 
   * @param visualAdapter
   *          - VisualAdapterInterface whose parent is retrieved
   * @param type
   *          - instanceof type that an ancestor may be
   * @return Object being an instance of type
   */
  static Object getClosestAncestorByType(VisualAdapterInterface visualAdapter, Class type)
  {
    // Checks ancestors only, never the adapter itself.
    for(VisualAdapterInterface parent = visualAdapter.getParent(); parent != null; parent = parent.getParent())
    {
      if(type.isInstance(parent))
        return parent;
    }
    return null;
  }
  /**
   * convenience to determine children who share a type
   * @param containerAdapter - Container whose children are to be searched
   * @param type - the type of children to look for
   * @return Collection of children that are instances of type
   */
  static Collection getChildrenAdaptersByType(VisualElementContainerAdapter containerAdapter, Class type)
  {
      Collection cEls = containerAdapter.getElements();
      // An empty container gives a new empty list, not null, so callers can iterate without a
      // check.
      if(CommonUtils.isEmpty(cEls))
        return ListFactory.newList(0);

      List rvals = null;
      for(Iterator cItor = cEls.iterator(); cItor.hasNext();)
      {
        Object child = cItor.next();
        if(type.isInstance(child))
        {
          rvals = CommonUtils.nonNull(rvals);
          rvals.add(child);
        }
      }

      return CommonUtils.nonNull(rvals, 0);
  }
  /**
   * Get children of the closest container adapter that have the same class as the adapter
   * @param adapter - the visual adapter to search for siblings of the same type.
   * @return Collection
   */
  public static Collection getSiblingAdaptersOfSameType(VisualAdapterInterface adapter)
  {
    final VisualElementContainerAdapter container = 
      (VisualElementContainerAdapter)getClosestAncestorByType(adapter, VisualElementContainerAdapter.class);
    if(null == container)
      return ListFactory.newList(0);
    
    // Matches the runtime class of the adapter. Subclasses of that class also count, because
    // isInstance is used.
    return getChildrenAdaptersByType(container, adapter.getClass());    
  }
  
  /**
   * Provided a visual adapter, return the currently visible adapters whose view element
   * has the same type as the adapter's view element
   * 
   * @param adapter
   *          - VisualAdapterInterface
   * @param wrInterface
   *          - WebReportInterface
   * @throws RendererException 
   */
  public static List getVisibleAdaptersInSectionOfSameType(VisualAdapterInterface adapter,
      WebReportInterface wrInterface) throws RendererException
  {
    List adaptersOfType = new ArrayList();
    ViewElement actionedElement = adapter.getViewElement();
    // Assumes every visible adapter and this adapter have a view element with a non-null type; a
    // null type on the actioned element throws here. Despite the name, visible adapters are not
    // limited to the section.
    String actionElementType = actionedElement.getType();
    List visibleAdapters = wrInterface.getCurrentlyVisibleAdapters();
    Iterator iterator = visibleAdapters.iterator();
    while (iterator.hasNext())
    {
      VisualAdapterInterface visibleAdapter = (VisualAdapterInterface) iterator.next();
      ViewElement viewElement = visibleAdapter.getViewElement();
      String viewElementType = viewElement.getType();
      if (actionElementType.equals(viewElementType))
      {
        adaptersOfType.add(visibleAdapter);
      }
    }

    return adaptersOfType;
  }
  /**
   * Registers pending writes for the adapter where a property action occurred.
   * Linked container adapters register their descendants; if other elements of the
   * same type in the section have changes, all visible adapters of that type are registered.
   * @param adapter - adapters for nodes where property action took place
   * @param wrInterface
   * @throws RendererException 
   */
  public static void registerPendingViewElementWrites(VisualAdapterInterface adapter, WebReportInterface wrInterface) throws RendererException
  {
    // A linked container refreshes its affected descendants rather than itself.
    if (adapter instanceof AbstractLinkedContainerAdapter)
    {
      registerLinkedContainerDecendants(adapter, wrInterface);
    }
    else
    { 
      // When a same-type peer in the section has changes, every visible adapter of that type is
      // rewritten, which includes this adapter because its own type matches.
      if(CitationAdapterUtils.areElementsInSectionOfSameTypeWithChanges(adapter))
      {
        List elementsOfType = getVisibleAdaptersInSectionOfSameType(adapter, wrInterface);
        Iterator iterator = elementsOfType.iterator();
        while(iterator.hasNext()){
          VisualAdapterInterface adapterOfType = (VisualAdapterInterface)iterator.next();
          WRSAjaxAdapterHelper.registerPendingWrite(adapterOfType);
        }
      } else{
        WRSAjaxAdapterHelper.registerPendingWrite(adapter);
      }       
    }
  }
  /**
   * Registers pending writes for a visual adapter and for its linked container siblings.
   * 
   * @param adapter - VisualAdapterInterface used to find the siblings of adapters under the linked section
   * @param wrInterface - WebReportInterfacee
   * @throws RendererException   
   */
  public static void registerLinkedContainerSiblings(VisualAdapterInterface adapter, WebReportInterface wrInterface) throws RendererException
  {
    
    // The adapter is registered first, then each sibling returned with the false flag.
    WRSAjaxAdapterHelper.registerPendingWrite(adapter);
    
    List linkedContainerSiblings = wrInterface.getLinkedContainerSiblings(adapter.getAdapterId(),false);
    Iterator iter = linkedContainerSiblings.iterator();
    while(iter.hasNext()){
      VisualAdapterInterface sibling = (VisualAdapterInterface)iter.next();
      WRSAjaxAdapterHelper.registerPendingWrite(sibling);
    }    
  }
  /**
   * Registers pending writes for the visible graph, table and SAS process container
   * Ajax adapters under the linked container
   * 
   * @param linkedContainerAdapter - VisualAdapterInterface representing the parent linked section
   * @throws RendererException 
   */
  public static void registerLinkedContainerDecendants(VisualAdapterInterface linkedContainerAdapter, WebReportInterface wrInterface) throws RendererException
  {
    List visisibleAdapters = wrInterface.getCurrentlyVisibleAdapters();    
    Iterator iter = visisibleAdapters.iterator();
    
    while(iter.hasNext())
    {
      VisualAdapterInterface visibleAdapter = (VisualAdapterInterface)iter.next();
      // Adapters are compared by id, so a different instance carrying the container's id is also
      // skipped.
      if(visibleAdapter.getAdapterId().equals(linkedContainerAdapter.getAdapterId()))
        continue; // unlikely but self
      if(visibleAdapter instanceof AjaxAdapterInterface)
      {
        // need to check parents back to this parent as there can be nested linked sections     
        if(isDescendantOf(linkedContainerAdapter, visibleAdapter))
        { 
          ViewElement actionedElement = visibleAdapter.getViewElement();
          
          // Only graphs, tables and SAS process containers are rewritten; other Ajax descendants
          // are left alone.
          if(actionedElement instanceof Graph ||
             actionedElement instanceof Table || 
             actionedElement instanceof SASProcessContainer)
            WRSAjaxAdapterHelper.registerPendingWrite(visibleAdapter);
        }
      }
    }    
  }
  private static boolean isDescendantOf(VisualAdapterInterface linkedContainerAdapter, VisualAdapterInterface adapter)
  {
    for(VisualAdapterInterface parent = adapter.getParent(); parent != null; parent = parent.getParent())
    {
      if(linkedContainerAdapter.getAdapterId().equals(parent.getAdapterId()))
        return true;
      // Guards against an endless loop on an adapter that reports itself as its own parent.
      if(parent.equals(parent.getParent())) // stop at a root that is its own parent
        return false;
    }
    return false;
  }
  
  public static boolean isOLAP(VisualAdapterInterface adapter)
  {
    ViewElement ve = adapter.getViewElement();
    if(ve instanceof DataViewElement)
    {
      DataViewElement dve = (DataViewElement)ve; 
      // Always true after the instanceof check above.
      if(dve != null)
      {
        BusinessQuery bq = CitationReport.getBusinessQuery(dve);
        if(bq != null)
        {
          return DataUtils.isOLAP(bq.getBusinessModel());
        }
      }
    }
    return false;
  }
  
  private static boolean _fakeout = false;
  
  static {
    // _fakeout is never set to true, so this block has no runtime effect.
    if(_fakeout)
    { // never runs; only references the nested LikeReportElementTypeAccumulator class
      new LikeReportElementTypeAccumulator(null);
    }
  }
  
  
  
}
