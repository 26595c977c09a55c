package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;
import com.ralnoro.report.render.optimizer.util.DataAnalyzerUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Decides, section by section, whether the data behind a report section can be optimized. It
 * checks in sequence for data, 2D data type, child filters, exception highlighting and by groups,
 * and stops at the first check that makes the result non-optimizable.
 */
public class SectionAnalyzer {
   /**
    * The prefix is the Optimizer package name plus ".sectionanalyzer". It is taken from the class
    * name so the property keys follow the package if it is renamed.
    */
   private static final String PROPERTY_PREFIX =
      Optimizer.class.getName().substring(0, Optimizer.class.getName().lastIndexOf('.')) + ".sectionanalyzer";
   public static final String PROPERTY_OPTIMIZE_CHILDFILTERS = PROPERTY_PREFIX + ".optimizeChildFilters";
   public static final String PROPERTY_OPTIMIZE_BYGROUPS = PROPERTY_PREFIX + ".optimizeByGroups";
   public static final String PROPERTY_OPTIMIZE_EXCEPTIONHIGHLIGHTING = PROPERTY_PREFIX + ".optimizeExceptionHighlighting";
   public static final String PROPERTY_OPTIMIZE_ROLAP = PROPERTY_PREFIX + ".optimizeROLAP";
   /**
    * Every option is a boolean that defaults to "true", so a configuration that leaves a key unset
    * still has that optimization enabled.
    */
   private static final ConfigurationOption[] _configurationOptions = {new ConfigurationOption(PROPERTY_OPTIMIZE_CHILDFILTERS, false, ConfigurationOption.TYPE_BOOLEAN, "true"), new ConfigurationOption(PROPERTY_OPTIMIZE_BYGROUPS, false, ConfigurationOption.TYPE_BOOLEAN, "true"), new ConfigurationOption(PROPERTY_OPTIMIZE_EXCEPTIONHIGHLIGHTING, false, ConfigurationOption.TYPE_BOOLEAN, "true"), new ConfigurationOption(PROPERTY_OPTIMIZE_ROLAP, false, ConfigurationOption.TYPE_BOOLEAN, "true")};
   /**
    * This is shared by every SectionAnalyzer instance. It is created lazily by the synchronized
    * getter, so it is built at most once per class loader.
    */
   private static ConfigurationInterface _configuration = null;
   private List _byGroupSections = null;

   /**
    * Returns the configuration used by the SectionAnalyzer
    *
    * @return ConfigurationInterface object by which the configuration of the
    *         SectionAnalyzer is managed.
    */
   public static synchronized ConfigurationInterface getConfiguration() {
      // The check and the assignment sit inside a synchronized method, so concurrent first callers
      // cannot each build a separate Configuration.
      if (_configuration == null) {
         _configuration = new Configuration(_configurationOptions);
      }
      return _configuration;
   }

   /**
    * Sets by group Sections.
    *
    * @param byGroupSections List object by which By Group Sections are managed.
    */
   private void setByGroupSections(List byGroupSections) {
      _byGroupSections = byGroupSections;
   }

   /**
    * Returns the internally stored List of By Group Sections
    *
    * @return List of By Group Sections
    */
   public List getByGroupSections() {
      return _byGroupSections;
   }

   /**
    * Analyzes if the Section has data.
    *
    * @param sectionDataList List object by which Section data is managed.
    * @param result SectionAnalysisResult object that holds the result of the
    *        section analysis performed.
    */
   private void analyzeAnyData(SectionAnalysisResult result,
               List            sectionDataList) {
      // An empty list means no data. Every later check in analyzeSection depends on this one being
      // true.
      result.setHasAnyData(!sectionDataList.isEmpty());
   }

   /**
    * Analyzes if the Section contains QueryModules only of relational 2D
    * reports. This method also takes into consideration 2D reports that are
    * relational about MDDB data (that is to say ROLAP in some cases). If a
    * report was found to be of MDDB type, the rolap property of the system
    * configuration will be consulted to determine if MDDB Subclips should be
    * treated as 2D subclips.
    *
    * @param sectionDataList List object by which Section data is managed.
    * @param result SectionAnalysisResult object that holds the result of the
    *        section analysis performed.
    */
   private void analyze2D(SectionAnalysisResult result,
               List            sectionDataList)
            throws AnalyzingException {
      // This starts as true, so the loop only has to clear it. A data type of 1 leaves it
      // unchanged.
      boolean is2D = true;

      IQData data = null;
      int dataType = -1;
      for (Iterator iter = sectionDataList.iterator();
                  iter.hasNext();) {
         data = (IQData) iter.next();

         try {
            dataType = DataAnalyzerUtil.getDataType(data);
         } catch (MetadataException e) {
            throw new AnalyzingException(e,
                        RenderTextResourceBundle.getStringResource(
                           "SectionAnalyzer.optimizer.analyze2D.AnalyzingException.txt"));
         }

         // Type codes come from DataAnalyzerUtil: 1 is relational and 2 is MDDB. Any other value,
         // including the initial -1, counts as not 2D.
         if (dataType == 1) {
            // This subclip is a relational 2D
         }
         else if (dataType == 2) {
            // This subclip is an MDDB cube, which is only treated as 2D
            // when the ROLAP option is enabled
            is2D = getConfiguration().getBooleanProperty(PROPERTY_OPTIMIZE_ROLAP);
         }
         else {
            // This subclip is neither relational nor MDDB 2D
            is2D = false;
            // One entry that is not 2D settles the result, so the rest of the list is not
            // examined.
            break;
         }
      }

      // The loop assumes a non-empty list. That is safe here only because analyzeSection calls
      // this method after analyzeAnyData reports data.
      result.setIs2D(is2D);
   }

   /**
    * Analyzes if the report has any Exception Highlighting applied to it.
    *
    * @param sasReport SASReport that contains the section being analyzed.
    * @param result SectionAnalysisResult object that holds the result of the
    *        section analysis performed.
    */
   private void analyzeExceptionHighlighting(SectionAnalysisResult result,
               SASReport            sasReport) {
      Conditions conditions = sasReport.getConditions();

      // Exception highlighting is present only when the report has a Conditions object with at
      // least one condition. A null Conditions counts as none.
      boolean hasExceptionHighlighting = ((conditions != null)
                  && !conditions.getConditionList().isEmpty()) ? true : false;
      result.setHasExceptionHighlighting(hasExceptionHighlighting);
   }

   /**
    * Analyzes if the Section has ByGroups.
    *
    * @param sasReport SASReport that contains the section being analyzed.
    * @param result SectionAnalysisResult object that holds the result of the
    *        section analysis performed.
    * @param sectionIndex index of the division section in the report view
    */
   private void analyzeByGroups(SectionAnalysisResult result,
               SASReport            sasReport,
               int                  sectionIndex) {
      // sectionIndex must be a valid index into the view's section list. An out-of-range value
      // makes List.get throw.
      Section division = (Section) sasReport.getView().getSections().get(sectionIndex);

      // The recursive walk records every ByGroupSection it finds in the result, not just the first
      // one.
      boolean hasByGroups = analyzeSectionForByGroups(division, result);
      result.setHasByGroups(hasByGroups);
   }

   /**
    * Recursive method which analyzes the given section and its child sections
    * for ByGroups
    *
    * @param section the section to be analyzed
    * @param result SectionAnalysisResult object that collects the By Group
    *        Sections found
    * @return boolean of true if the given section or any of its children have
    *         By Group Sections defined
    */
   private boolean analyzeSectionForByGroups(Section                   section,
               SectionAnalysisResult result) {
      // A section counts as having by groups if it is itself a ByGroupSection or if any descendant
      // is.
      boolean hasByGroups = section instanceof ByGroupSection;

      if (hasByGroups) {
         result.addByGroupSection((ByGroupSection) section);
      }

      // Check for ByGroups on child sections
      for (Iterator iter = section.getSections().iterator();
                  iter.hasNext();) {
         // The loop keeps going after the first match so that every nested ByGroupSection gets
         // added to the result.
         if (analyzeSectionForByGroups((Section) iter.next(), result)) {
            hasByGroups = true;
         }
      }
      return hasByGroups;
   }

   /**
    * Analyzes if the Section has Filters. During Analysis, excluding the first
    * subclip that will always have a filter (that will act as the parent for
    * the query optimizer), it will flag all other Subclips that contain filters
    * as having child filters.
    *
    * @param sectionDataList List object by which Section data is managed.
    * @param result SectionAnalysisResult object that holds the result of the
    *        section analysis performed.
    */
   private void analyzeChildFilters(SectionAnalysisResult result,
               List            sectionDataList)
            throws AnalyzingException {
      IQData data = null;
      BusinessQuery businessQueryClone = null;
      boolean hasChildFilters = false;
      // The loop starts at index 1 because the first entry acts as the parent query and is
      // expected to carry a filter. With fewer than two entries the loop never runs and the result
      // is no child filters. It stops at the first child that has filters.
      for (int i = 1; (i < sectionDataList.size()) && !hasChildFilters;
                  i++) {
         data = (IQData) sectionDataList.get(i);

         try {
            // Null data entries, and entries whose first business query is null, are skipped and
            // do not count as having filters.
            if (data != null) {
               businessQueryClone = data.getBusinessQuery(0);

               if (businessQueryClone != null) {
                  hasChildFilters = !businessQueryClone.getFilters().isEmpty();
               }
            }
         } catch (MetadataException e) {
            throw new AnalyzingException(e,
                        RenderTextResourceBundle.getStringResource(
                           "SectionAnalyzer.optimizer.analyzeFilters.AnalyzingException.txt"));
         }
      }

      result.setHasChildFilters(hasChildFilters);
   }

   /**
    * Analyzes the current Section for different properties you want to extract.
    *
    * @param sasReport SASReport object that needs to be analyzed.
    * @param sectionDataList List object by which Section data is managed.
    * @param sectionIndex index of the division section to evaluate.
    * @return SectionAnalysisResult object that holds the result of the section
    *         analysis performed.
    */
   public SectionAnalysisResult analyzeSection(SASReport sasReport,
                           List      sectionDataList,
                           int       sectionIndex)
                              throws AnalyzingException {
      if (Logger.isDebugEnabled(getClass().getName())) {
         Logger.debug("Analyzing section...", getClass().getName());
      }

      SectionAnalysisResult result = new SectionAnalysisResult();

      analyzeAnyData(result, sectionDataList);

      // Each check runs only if every earlier one left the result optimizable. The order is data,
      // 2D, child filters, exception highlighting, then by groups. The debug branches report which
      // check stopped the analysis.
      if (result.hasAnyData()) {
         analyze2D(result, sectionDataList);

         if (result.is2D()) {
            if (Logger.isDebugEnabled(getClass().getName())) {
               Logger.debug("Report is a relational 2D report, continuing analysis...",
                            getClass().getName());
            }

            if (result.isOptimizable()) {
               analyzeChildFilters(result, sectionDataList);

               if (result.isOptimizable()) {
                  analyzeExceptionHighlighting(result, sasReport);

                  if (result.isOptimizable()) {
                     analyzeByGroups(result, sasReport, sectionIndex);

                     // The by-group check runs last. It is the only one of these checks whose
                     // work, collecting ByGroupSections, is also kept when it makes the section
                     // non-optimizable.
                     if (!result.isOptimizable()) {
                        if (Logger.isDebugEnabled(getClass().getName())) {
                           Logger.debug(
                              "Section has ByGroups , which is currently not supported for optimization",
                              getClass().getName());
                        }
                     }
                  }
                  else {
                     if (Logger.isDebugEnabled(getClass().getName())) {
                        Logger.debug(
                           "Report has Exception Highlighting, which is currently not supported for optimization",
                           getClass().getName());
                     }
                  }
               }
               else {
                  if (Logger.isDebugEnabled(getClass().getName())) {
                     Logger.debug(
                        "Section has Filters, which is currently not supported for optimization",
                        getClass().getName());
                  }
               }
            }
         }
         else {
            if (Logger.isDebugEnabled(getClass().getName())) {
               Logger.debug(
                  "Section is not relational 2D, it cannot currently be further optimized",
                  getClass().getName());
            }
         }
      }
      else {
         if (Logger.isDebugEnabled(getClass().getName())) {
            Logger.debug(
               "Section does not have any data, it cannot currently be further optimized",
               getClass().getName());
         }
      }

      // The by-group list is copied from the result on every call, including early exits. When the
      // by-group check did not run, it holds whatever the result object starts with.
      setByGroupSections(result.getByGroupSections());

      return result;
   }
}
