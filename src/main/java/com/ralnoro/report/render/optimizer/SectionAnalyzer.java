/*
 * Analyzes one report section and records the results as flags on a SectionAnalysisResult: the
 * deactivation and cache settings, whether there is any data, whether every data module has an
 * accepted type, whether later data modules carry filters, whether the report has conditions, and
 * which ByGroupSections and LinkedContainers lie under the section. analyzeSection runs these
 * checks in a fixed order and asks the result whether it is still optimizable before each later
 * step, so one failing check ends the chain. The ByGroupSections and LinkedContainers found are
 * then copied into instance fields for callers to read. Options come from one lazily built
 * configuration shared by all instances.
 */
package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.VisualContainerInterface;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;
import com.ralnoro.report.render.optimizer.util.DataAnalyzerHelper;
import com.ralnoro.report.render.optimizer.util.DataAnalyzerUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Analyzes whether a section can take advantage of the query optimizer.
 * 
 */
public class SectionAnalyzer
{
/**
 * Optimizer is referenced without an import, so it is in this package; cutting its qualified name
 * at the last dot leaves the package name, giving
 * "com.ralnoro.report.render.optimizer.sectionanalyzer".
 */
private static final String PROPERTY_PREFIX = Optimizer.class.getName().substring(0, Optimizer.class.getName().lastIndexOf('.')) + ".sectionanalyzer";

/**
 * With the prefix above, this key is
 * "com.ralnoro.report.render.optimizer.sectionanalyzer.optimizeChildFilters"; the other three keys
 * follow the same pattern.
 */
public static final String PROPERTY_OPTIMIZE_CHILDFILTERS       = PROPERTY_PREFIX + ".optimizeChildFilters";
public static final String PROPERTY_OPTIMIZE_BYGROUPS           = PROPERTY_PREFIX + ".optimizeByGroups";
public static final String PROPERTY_OPTIMIZE_EXCEPTIONHIGHLIGHTING = PROPERTY_PREFIX + ".optimizeExceptionHighlighting";
public static final String PROPERTY_OPTIMIZE_ROLAP              = PROPERTY_PREFIX + ".optimizeROLAP";

/**
 * Each option is boolean-typed with the default string "true", so the configuration built from
 * this array enables the option unless it is set otherwise.
 */
private static final ConfigurationOption[] _configurationOptions          =
{
  new ConfigurationOption(PROPERTY_OPTIMIZE_CHILDFILTERS,             false, ConfigurationOption.TYPE_BOOLEAN, "true"),
  new ConfigurationOption(PROPERTY_OPTIMIZE_BYGROUPS,                 false, ConfigurationOption.TYPE_BOOLEAN, "true"),
  new ConfigurationOption(PROPERTY_OPTIMIZE_EXCEPTIONHIGHLIGHTING,    false, ConfigurationOption.TYPE_BOOLEAN, "true"),
  new ConfigurationOption(PROPERTY_OPTIMIZE_ROLAP,                    false, ConfigurationOption.TYPE_BOOLEAN, "true")
};

// Additional aqo properties:
  
// Currently supported aqo:deactivateOptimizer : when true, then this section for this executed report will not support the optimizer.
//                                               when false, then the cache will be used for queries, if possible
// e.g.
// <Section ....>
//   <Extensions ....>
//     <AttributeExtensions ....>
//       <Item description="" name="aqo:deactivateOptimizer" value="TRUE"/>
//     </AttributeExtensions>
//   </Extensions>
// </Section>
public static final String AQO_OPTIONS_DEACTIVATE = "aqo:deactivateOptimizer";

/**
 * Shared by every instance; it is created on first use by getConfiguration and reset by
 * unconfigure, and both methods lock on the class.
 */
private static ConfigurationInterface _configuration = null;

/**
 * Supplies the numeric data-type code of each data module, which analyze2D compares against 1 and
 * 2.
 */
private DataAnalyzerHelper _dataAnalyzerHelper = new DataAnalyzerUtil();

/**
 * Both lists stay null until analyzeSection has run, and each later call replaces them.
 */
private List _byGroupSections = null;
private List _linkedContainers = null;

/**
 * Gets the configuration for the SectionAnalyzer.
 */
public synchronized static ConfigurationInterface getConfiguration()
{
  if (_configuration == null)
  {
    // Built only once, then reused until unconfigure clears it.
    _configuration = new Configuration(_configurationOptions);
  }

  return _configuration;
}

/**
 * Erases all configuration settings for the SectionAnalyzer.
 */
public synchronized static void unconfigure()
{
  // The next getConfiguration call builds a fresh Configuration from the static option array,
  // which drops any values set on the old one.
  _configuration = null;
}

private void setByGroupSections(List byGroupSections)
{
  _byGroupSections = byGroupSections;
}

/**
 * Gets all the analyzed ByGroupSections for the report.
 */
public List getByGroupSections()
{
  return _byGroupSections;
}

private void setLinkedContainers(List linkedContainers)
{
  _linkedContainers = linkedContainers;
}

/**
 * Gets all the analyzed LinkedContainers for the report.
 */
public List getLinkedContainers()
{
  return _linkedContainers;
}

/**
 * Does the section have any data at all?
 */
private void analyzeAnyData(SectionAnalysisResult sectionAnalysis, List sectionDataList)
{
  // An empty list gives false, which stops analyzeSection before any other data check.
  sectionAnalysis.setHasAnyData(!sectionDataList.isEmpty());
}

/**
 * Is the section a Relational 2D report?
 */
private void analyze2D(SectionAnalysisResult sectionAnalysis, List sectionDataList) throws AnalyzingException
{
  // Starts as true, so only a type other than 1, or type 2 with the ROLAP option off, can clear
  // it.
  boolean is2D = true;
  int dataType = -1;
  
  for (Iterator iterator = sectionDataList.iterator(); iterator.hasNext();)
  {
    IQData iqData = (IQData)iterator.next();
    
    try
    {
      dataType = _dataAnalyzerHelper.getDataType(iqData);
    }
    catch (MetadataException e)
    {
      // A metadata failure on any module aborts the whole section analysis instead of leaving that
      // module unclassified.
      throw new AnalyzingException(e, RB.getStringResource("SectionAnalyzer.optimizer.analyze2D.AnalyzingException.txt")); //$NON-NLS-1$
    }
    
    // Example: types [1, 2, 1] give true only when the ROLAP option is true; types [1, 3, 1] give
    // false and stop the loop at the second module.
    if (dataType == 1)
    {
      // do nothing - just continue
    }
    else if (dataType == 2)
    {
      // if the user specifies the configuration, then continue, otherwise this data module is not Relational 2D
      ConfigurationInterface configuration = getConfiguration();
      // Every type-2 module overwrites is2D with the same option value, so the outcome does not
      // depend on how many type-2 modules there are.
      is2D = configuration.getBooleanProperty(PROPERTY_OPTIMIZE_ROLAP);
    }
    else
    {
      is2D = false;
      break;
    }
  }

  sectionAnalysis.setIs2D(is2D);
}

/**
 * Does the report use Exception Highlighting?
 */
private void analyzeExceptionHighlighting(SectionAnalysisResult sectionAnalysis, SASReport sasReport)
{
  // Conditions belong to the report as a whole, so any non-empty condition list marks every
  // section analyzed against this report.
  Conditions conditions = sasReport.getConditions();
  
  boolean hasExceptionHighlighting = false;
  if ((conditions != null) && (!conditions.getConditionList().isEmpty()))
  {
    hasExceptionHighlighting = true;
  }
  
  sectionAnalysis.setHasExceptionHighlighting(hasExceptionHighlighting);
}

private void analyzeByGroups(SectionAnalysisResult sectionAnalysis, SASReport sasReport, int sectionIndex)
{
  Section section = getSection(sasReport, sectionIndex);
  
  boolean hasByGroups = analyzeSectionForByGroups(section, sectionAnalysis);
  
  sectionAnalysis.setHasByGroups(hasByGroups);
}

private void analyzeLinkedContainers(SectionAnalysisResult sectionAnalysis, SASReport sasReport, int sectionIndex)
{
  Section section = getSection(sasReport, sectionIndex);
  
  analyzeSectionForLinkedContainers(section, sectionAnalysis);
}

private Section getSection(SASReport sasReport, int sectionIndex)
{
  // sectionIndex must be a valid position in the view's section list, or List.get throws
  // IndexOutOfBoundsException.
  Section section = (Section)sasReport.getView().getSections().get(sectionIndex);
  return section;
}

/*
 * Is this part of the Report contained within ByGroupSection(s)? (Recursive)
 */
private boolean analyzeSectionForByGroups(Section section, SectionAnalysisResult sectionAnalysis)
{
  // The section itself counts, so a ByGroupSection is reported even when it has no nested
  // sections.
  boolean hasByGroups  = (section instanceof ByGroupSection);

  if (hasByGroups)
  {
    sectionAnalysis.addByGroupSection((ByGroupSection)section);
  }
  
  List sectionList      = section.getSections();
  
  // recurse...
  for (Iterator iterator = sectionList.iterator(); iterator.hasNext();)
  {
    Section subSection = (Section)iterator.next();
    
    // The recursive call is always made and never short-circuited, so every nested ByGroupSection
    // is added to the result in depth-first, pre-order sequence.
    if (analyzeSectionForByGroups(subSection, sectionAnalysis))
    {
      hasByGroups = true;
    }
  }
  
  return hasByGroups;
}

/*
 * Are LinkedContainers part of this Report? (Recursive)
 */
private void analyzeSectionForLinkedContainers(Section section, SectionAnalysisResult sectionAnalysis)
{
  // Containers are visited as header, body, nested sections, then footer, and LinkedContainers are
  // added to the result in that order.
  List sectionList      = section.getSections();
  
  // add any linked containers into the sectionAnalysis
  // headers
  analyzeContainerForLinkedContainers(section.getHeader(), sectionAnalysis);
  
  // body
  analyzeContainerForLinkedContainers(section.getBody(), sectionAnalysis);

  // recurse...
  for (Iterator iterator = sectionList.iterator(); iterator.hasNext();)
  {
    Section subSection = (Section)iterator.next();
    analyzeSectionForLinkedContainers(subSection, sectionAnalysis);
  }

  // footers
  analyzeContainerForLinkedContainers(section.getFooter(), sectionAnalysis);
}

/*
 * Are LinkedContainers part of this Container? (Recursive)
 */
private void analyzeContainerForLinkedContainers(VisualContainerInterface visualContainer, SectionAnalysisResult sectionAnalysis)
{
  // add any linked containers into the sectionAnalysis
  if (visualContainer instanceof LinkedContainer)
  {
    // The container itself is recorded before its children; only elements that are Containers are
    // descended into, and other visual elements are skipped.
    sectionAnalysis.addLinkedContainer((LinkedContainer)visualContainer);
  }

  List visualElements = visualContainer.getVisualElements();
  
  for (Iterator iterator = visualElements.iterator(); iterator.hasNext();)
  {
    VisualElement element = (VisualElement)iterator.next();

    if (element instanceof Container)
    {
      Container container = (Container)element;

      analyzeContainerForLinkedContainers(container, sectionAnalysis);
    }
  }
}

/**
 * Are there filters on the child data modules of the section?
 */
private void analyzeChildFilters(SectionAnalysisResult sectionAnalysis, List sectionDataList) throws AnalyzingException
{
  // Only the data modules after the first one (index 0) are checked for filters.
  boolean hasFilters = false;

  // Starts at index 1, so the first data module is never checked; the loop stops at the first
  // module with filters. Example: with three modules where module 1 has no filters and module 2
  // has one, the result becomes true at i = 2.
  for (int i = 1; (i < sectionDataList.size()) && (!hasFilters); i++)
  {
    IQData iqData = (IQData)sectionDataList.get(i);

    try
    {
      if (iqData != null)
      {
        // Only the first business query of each module is inspected; null modules and null queries
        // count as unfiltered.
        BusinessQuery businessQuery = iqData.getBusinessQuery(0);
        if (businessQuery != null)
        {
          hasFilters = !businessQuery.getFilters().isEmpty();
        }
      }
    }
    catch (MetadataException e)
    {
      throw new AnalyzingException(e, RB.getStringResource("SectionAnalyzer.optimizer.analyzeFilters.AnalyzingException.txt")); //$NON-NLS-1$
    }
  }
  
  sectionAnalysis.setHasChildFilters(hasFilters);
}

/**
 * Does the section contain data that can be optimized?
 * 
 * @param sasReport the report
 * @param sectionDataList SectionDataList
 * @param sectionIndex the index of the Section
 */
public SectionAnalysisResult analyzeSection(SASReport sasReport, List sectionDataList, int sectionIndex, boolean useCacheWhenPossible) throws AnalyzingException
{
  if (RendererLogger.isDebugEnabled(SectionAnalyzer.class))
  {
    RendererLogger.debug("Analyzing section...", SectionAnalyzer.class); //$NON-NLS-1$
  }
  
  SectionAnalysisResult sectionAnalysis = new SectionAnalysisResult();
  
  // The deactivation and cache flags are set before any data check, so they are recorded even for
  // a section without data.
  analyzeDeactivation(sectionAnalysis, sasReport, sectionIndex);

  // Runs after analyzeDeactivation, so a caller's request can turn activation on but can never
  // clear what the section's extension set.
  analyzeUseCacheWhenPossible(sectionAnalysis, useCacheWhenPossible);
  
  analyzeAnyData(sectionAnalysis, sectionDataList);
  
  if (sectionAnalysis.hasAnyData())
  {
    analyze2D(sectionAnalysis, sectionDataList);

    if (sectionAnalysis.is2D())
    {
      if (RendererLogger.isDebugEnabled(SectionAnalyzer.class))
      {
        RendererLogger.debug("Report is a relational 2D report, continuing analysis...", SectionAnalyzer.class); //$NON-NLS-1$
      }
      
      // Optimizability is re-checked after each step, so the later checks run only while the
      // earlier ones have left the section optimizable.
      if (sectionAnalysis.isOptimizable())
      {
        analyzeChildFilters(sectionAnalysis, sectionDataList);

        if (sectionAnalysis.isOptimizable())
        {
          analyzeExceptionHighlighting(sectionAnalysis, sasReport);
      
          if (sectionAnalysis.isOptimizable())
          {
            analyzeByGroups(sectionAnalysis, sasReport, sectionIndex);

            // LinkedContainers are collected together with ByGroups, and both can change whether
            // the result is optimizable.
            analyzeLinkedContainers(sectionAnalysis, sasReport, sectionIndex);
            
            if (!sectionAnalysis.isOptimizable())
            {
              if (RendererLogger.isDebugEnabled(SectionAnalyzer.class))
              {
                RendererLogger.debug("Section has ByGroups , which is currently not supported for optimization", SectionAnalyzer.class); //$NON-NLS-1$
              }
            }
          }
          else
          {
            if (RendererLogger.isDebugEnabled(SectionAnalyzer.class))
            {
              RendererLogger.debug("Report has Exception Highlighting, which is currently not supported for optimization", SectionAnalyzer.class); //$NON-NLS-1$
            }
          }
        }
        else
        {
          if (RendererLogger.isDebugEnabled(SectionAnalyzer.class))
          {
            RendererLogger.debug("Section has Filters, which is currently not supported for optimization", SectionAnalyzer.class); //$NON-NLS-1$
          }
        }
      }
    }
    else
    {
      if (RendererLogger.isDebugEnabled(SectionAnalyzer.class))
      {
        RendererLogger.debug("Section is not relational 2D, it cannot currently be further optimized", SectionAnalyzer.class); //$NON-NLS-1$
      }
    }
  }
  else
  {
    if (RendererLogger.isDebugEnabled(SectionAnalyzer.class))
    {
      RendererLogger.debug("Section does not have any data, it cannot currently be further optimized", SectionAnalyzer.class); //$NON-NLS-1$
    }
  }

  // Copied on every path, including early exits, so the getters always describe the latest call
  // and never an earlier section.
  setByGroupSections(sectionAnalysis.getByGroupSections());
  setLinkedContainers(sectionAnalysis.getLinkedContainers());

  return sectionAnalysis;
}

private void analyzeDeactivation(SectionAnalysisResult sectionAnalysis, SASReport sasReport, int sectionIndex)
{
  Section section = getSection(sasReport, sectionIndex);
  
  // look at the aqo properties to see whether to deactivate
  Properties attributeExtensions = section.getAttributeExtensions();
  // Properties.getProperty returns null when the extension is absent, which leaves both flags
  // false.
  String property = attributeExtensions.getProperty(AQO_OPTIONS_DEACTIVATE);
  
  // Both flags are reset first; the value is compared case-insensitively, so "TRUE" deactivates,
  // "False" activates, and any other value such as "yes" leaves both false.
  sectionAnalysis.setIsQueryCacheDeactivated(false);
  sectionAnalysis.setIsQueryCacheActivated(false);
  
  if (property != null)
  {
    if ("true".equalsIgnoreCase(property)) //$NON-NLS-1$
    {
      sectionAnalysis.setIsQueryCacheDeactivated(true);
    }

    if ("false".equalsIgnoreCase(property)) //$NON-NLS-1$
    {
      sectionAnalysis.setIsQueryCacheActivated(true);
    }
  }
}

public void analyzeUseCacheWhenPossible(SectionAnalysisResult sectionAnalysis, boolean useCacheWhenPossible)
{
  // when requested, the cache is activated
  if (useCacheWhenPossible)
  {
    // This only ever sets the flag to true, so passing false keeps whatever analyzeDeactivation
    // recorded.
    sectionAnalysis.setIsQueryCacheActivated(true);  
  }
}

}
