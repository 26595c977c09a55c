/*
 * Walks a SASReport's view to find each Table and Graph, gives each its own table or graph
 * resolver, and merges that resolver's condition mapping into the mapping inherited from
 * AbstractConditionResolver. Sections are visited header, body, footer, then nested sections depth
 * first, and Containers are descended into rather than resolved. _conditionResolverMap records
 * which elements already have a resolver, so a repeated resolve skips them and update can drop one
 * element's resolver and build it again. getConditionsMapping then serves one element's part of
 * that mapping as a read-only view.
 */
package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ReportConditionResolver provides an implementation of ConditionResolver to provide
 * behavior that resolves the Conditions for the Table and Graph instances that are contained
 * within a given SASReport instance.
 */
public class ReportConditionResolver extends AbstractConditionResolver implements ConditionResolver
{

  public ReportConditionResolver()
  {    
  }
  /**
   * @param reportElement the sas report.
   * 
   * @see com.ralnoro.report.render.models.conditions.ConditionResolver#resolve(com.ralnoro.report.models.ReportElement)
   */
  public void resolve(ReportElement reportElement)
  {
    // The assert is only checked when assertions are enabled; otherwise a non-SASReport argument
    // fails at the cast below with a ClassCastException.
    assert reportElement instanceof SASReport;

    View view = ((SASReport)reportElement).getView();
    
    List sections = view.getSections();
    
    resolveSections(sections);
  }
  /**
   * @param sections
   */
  private void resolveSections(List sections)
  {
    Iterator iterator = sections.iterator();
    
    while (iterator.hasNext())
    {
      Section section = (Section) iterator.next();
      
      Header header = section.getHeader();
      resolveVisualElements(header.getVisualElements());
      
      Body body = section.getBody();
      resolveVisualElements(body.getVisualElements());
      
      Footer footer = section.getFooter();
      resolveVisualElements(footer.getVisualElements());
      
      // Recursing here handles sections nested to any depth.
      resolveSections(section.getSections());
    }
  }
  
  /**
   * @param visualElements the visual elements to resolve; containers are descended into.
   */
  private void resolveVisualElements(List visualElements)
  {
    Iterator iterator = visualElements.iterator();
    
    while (iterator.hasNext())
    {
      VisualElement element = (VisualElement) iterator.next();
      
      // Containers are never put into the map, so they are descended into on every pass, while a
      // Table or Graph that already has a resolver is skipped.
      if(!_conditionResolverMap.containsKey(element))
      {
        if(element instanceof Container)
        {
          Container container = (Container) element;
          resolveVisualElements(container.getVisualElements());          
        }
        else
        {
          // Elements that are neither Table nor Graph pass through resolveConditionResolver with
          // no effect.
          resolveConditionResolver(element);
        }
      }      
    }
  }
  
  /**
   * @param visualElement the VisualElement.
   */
  private void resolveConditionResolver(final VisualElement visualElement)
  {
    if(visualElement instanceof Table)
    {
      TableConditionResolver tableResolver = new TableConditionResolver();          
      // The resolver is registered before its resolve call, so the element already counts as
      // handled for later passes.
      _conditionResolverMap.put( visualElement, tableResolver );
      tableResolver.resolve(visualElement);
      addConditionMapping(visualElement, tableResolver.getConditionsMapping());
    }
    else if (visualElement instanceof Graph)
    {
      GraphConditionResolver graphResolver = new GraphConditionResolver();          
      _conditionResolverMap.put( visualElement, graphResolver );
      graphResolver.resolve(visualElement);
      addConditionMapping(visualElement, graphResolver.getConditionsMapping());
    }
  }
  
  
  /**
   * @param viewElement the associated viewElement.
   * 
   * @see com.ralnoro.report.render.models.conditions.ConditionResolver#getConditionsMapping(com.ralnoro.report.models.ViewElement)
   */
  public Map getConditionsMapping(ViewElement viewElement)
  {
    Map returnedMap = null;
    
    Map conditionsMapping = getConditionsMapping();
    Map viewElementConditionsMapping = (Map)conditionsMapping.get(viewElement); 
    

    if(viewElementConditionsMapping != null)
    {
      // The caller gets a read-only view: writes through it throw UnsupportedOperationException,
      // yet later changes to the underlying map still show through.
      returnedMap =  Collections.unmodifiableMap( viewElementConditionsMapping );      
    }
    
    // Null, not an empty map, signals that no conditions were resolved for the element, so callers
    // must check for it.
    return returnedMap;
  }
  
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ConditionResolver#update(com.ralnoro.report.models.ViewElement)
   */
  public void update(ViewElement viewElement)
  {
    // Only VisualElements are re-resolved; any other ViewElement is ignored. Removing the entry
    // first lets resolveConditionResolver build a fresh resolver and merge its mapping again.
    if (viewElement instanceof VisualElement)
    {
      // Remove the highest level reference.
      _conditionResolverMap.remove( viewElement );

      // Reintroduce.
      resolveConditionResolver((VisualElement)viewElement);
    }
  }  
  
  private Map _conditionResolverMap = new HashMap();
}
