/*
 * Finds the by-group data items of a report section and splits that section's pages into burst
 * selections. retrieveByGroupDataItems walks the section tree depth-first and collects, for each
 * ByGroupSection with valid data, the result item named by its variable in the first business
 * query. findByGroupSelections uses that list to set an "after" break on the outer by-group
 * sections, then fetches page navigation for the section index and extracts the by-group page
 * locators. It merges runs of adjacent locators that share their first N by-group values into
 * ByGroupSelection ranges. A level of 0 gives one selection spanning the whole section.
 */
package com.ralnoro.report.output.management.bursting;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.util.ByGroupUtil;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.AdapterUtilsInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is made to perform the analysis part of the Bursting. I.e.: 1. Retrieve all bygroups in a report section
 * 2. Analyze which level parts in any given report are in a burst definition.
 */

public class ByGroupAnalyzer implements ByGroupAnalyzerInterface
{

  /**
   * Shared by every method here for the valid-data check and for looking up a data item by ID
   * among query result items; it is package-private, so code in the same package can replace it.
   */
  AdapterUtilsInterface _adapterUtils = new AdapterUtils();

  public ByGroupAnalyzer()
  {
  };

  /**
   * Returns a List of the by-group data items that the report section contains, in nesting order. NOTE: This
   * is not necessarily the same order as the result items in the query.
   */
  public List retrieveByGroupDataItems(final Section section) throws OutputManagementException
  {
    final List byGroupVariables = new ArrayList();
    extractByGroupVariables(section, byGroupVariables);
    return byGroupVariables;
  }

  /**
   * Collects the by-group variables of this section and, recursively, of its subsections.
   */
  private void extractByGroupVariables(final Section section, final List byGroupDataItems) throws OutputManagementException
  {
    // A section that is not a ByGroupSection, or has no valid data, adds nothing itself, but the
    // loop below still visits its subsections.
    if (section instanceof ByGroupSection && _adapterUtils.hasValidData(section))
    {
      final ByGroupSection byGroupSection = (ByGroupSection)section;
      // The cast requires the effective data to be IQData and throws ClassCastException otherwise.
      final IQData iqData = (IQData)byGroupSection.getEffectiveData();
      BusinessQuery businessQuery = null;
      try
      {
        // Only the first business query (index 0) is consulted for the result items.
        businessQuery = iqData.getBusinessQuery(0);
      }
      catch (final MetadataException e)
      {
        throw new OutputManagementException(e, RB.getStringResource("ByGroupAnalyzer.getByGroupVariables.MetaDataException.txt"));
      }
      final DataItem dataItem = _adapterUtils.retrieveDataItemByID(businessQuery.getResultItems(), byGroupSection.getVariable());
      byGroupDataItems.add(dataItem);
    }
    // The parent's item is added before its subsections are visited, so the list runs from the
    // outermost by-group to the innermost.
    for (final Iterator subSections = section.getSections().iterator(); subSections.hasNext();)
    {
      extractByGroupVariables((Section)subSections.next(), byGroupDataItems);
    }
  }

  /**
   * Sets break "after" on each by-group section whose data item's position in byGroupDataItems is
   * below level, across the whole tree. Example: items [Region, Country, City] with level 2 mark
   * Region (0) and Country (1) but not City (2).
   */
  private void prepareByGroupReport(final Section section, final int level, final List byGroupDataItems) throws OutputManagementException
  {
    // Level 0 means the whole section is one selection, so no breaks are set and no subsections
    // are visited.
    if (level == 0)
    {
      return;
    }

    if (section instanceof ByGroupSection && _adapterUtils.hasValidData(section))
    {
      final ByGroupSection byGroupSection = (ByGroupSection)section;
      final IQData iqData = (IQData)byGroupSection.getEffectiveData();
      DataItemReference dataItem = null;
      try
      {
        final BusinessQuery businessQuery = iqData.getBusinessQuery(0);
        // This is the same lookup used when collecting byGroupDataItems, so the indexOf below
        // compares against items found the same way.
        dataItem = (DataItemReference)_adapterUtils.retrieveDataItemByID(businessQuery.getResultItems(), byGroupSection.getVariable());
      }
      catch (final MetadataException e1)
      {
        throw new OutputManagementException(e1, MessageFormat.format(RB.getStringResource("ByGroupAnalyzer.prepareByGroupReport.MetaDataException.fmt.txt"),
                                                                     byGroupSection.getVariable()));
      }

      // indexOf compares with equals; an item not in the list yields -1, which is below any
      // positive level, so that section also gets the break.
      final int indexOfDataItemReference = byGroupDataItems.indexOf(dataItem);
      if (level > indexOfDataItemReference)
      {
        byGroupSection.setBreak("after");
      }
    }
    for (final Iterator subSections = section.getSections().iterator(); subSections.hasNext();)
    {
      prepareByGroupReport((Section)subSections.next(), level, byGroupDataItems);
    }
  }

  /**
   * Section index and level come from the burst definition. The section is taken from the report
   * view's top-level sections, and List.get throws IndexOutOfBoundsException for an index outside
   * the list.
   */
  public List findByGroupSelections(final BurstContextInterface burstContext) throws OutputManagementException
  {
    final BurstDefinitionInterface burstDefinition = burstContext.getBurstDefinition();
    final int sectionIndex = burstDefinition.getSection();
    final List sections = burstDefinition.getSasReport().getView().getSections();
    final Section section = (Section)sections.get(sectionIndex);
    final List byGroupSelections = findByGroupSelections(burstContext.getReportModel(), section, sectionIndex, burstDefinition.getLevel());
    return byGroupSelections;
  }

  /**
   * Looks for bygroup selections.
   *
   * @param reportModel                The ReportModel to find bygroups in
   * @param section                    The section that are supposed to hold the bygroups, might be a subsection of
   *        the section we find from section index
   * @param sectionIndex               The section index - only used for retrieving the page navigation interface
   * @param requestedLevelInHierarchy  The number of by-group levels that make up one selection; 0 means the whole section
   * @return the list of ByGroupSelections found
   */
  public List findByGroupSelections(final ReportModelInterface reportModel, final Section section, final int sectionIndex, final int requestedLevelInHierarchy)
          throws OutputManagementException
  {
    // The items must be collected first, because marking breaks depends on each item's position in
    // this list.
    final List byGroupDataItems = retrieveByGroupDataItems(section);
    // Breaks are set on the section before its navigation data is retrieved below.
    prepareByGroupReport(section, requestedLevelInHierarchy, byGroupDataItems);

    final List byGroupSelections = new ArrayList();

    PageNavigationInterface sectionNavigation = null;
    List byGroupLocators = null;
    try
    {
      sectionNavigation = reportModel.getPageNavigationInterface(sectionIndex);
      // Data is retrieved before the locators are extracted from the navigation; each checked
      // failure is wrapped in an OutputManagementException with its own message.
      sectionNavigation.retrieveData();
      byGroupLocators = ByGroupUtil.extractByGroupLocators(sectionNavigation);
    }
    catch (final ReportModelException e)
    {
      throw new OutputManagementException(e, RB.getStringResource("ByGroupAnalyzer.findByGroupSelections.ReportModelException.txt"));
    }
    catch (final DataConnectionException e)
    {
      throw new OutputManagementException(e, RB.getStringResource("ByGroupAnalyzer.findByGroupSelections.DataConnectionException.txt"));
    }
    catch (final NavigationException e)
    {
      throw new OutputManagementException(e, RB.getStringResource("ByGroupAnalyzer.findByGroupSelections.NavigationException.txt"));
    }

    //Special case 0 - whole report is one bygroupselection
    if (requestedLevelInHierarchy == 0)
    {
      // The selection runs from the first to the last locator; an empty locator list makes get(0)
      // throw IndexOutOfBoundsException.
      byGroupSelections.add(new ByGroupSelection((PageLocatorInterface)byGroupLocators.get(0), (PageLocatorInterface)byGroupLocators.get(byGroupLocators.size() - 1), 0));
    }
    else
    {
      // The inner loop advances index over each following locator with the same key, and the for
      // step then moves to the first locator of the next run. Example: values (EMEA,Italy),
      // (EMEA,Spain), (APAC,Japan) at level 1 give keys [EMEA], [EMEA], [APAC] and two selections.
      // Only adjacent locators merge.
      for (int index = 0; index < byGroupLocators.size(); index++)
      {
        final PageLocatorInterface begin = (PageLocatorInterface)byGroupLocators.get(index);
        PageLocatorInterface end = begin;
        while (index + 1 < byGroupLocators.size())
        {
          final PageLocatorInterface aDifferentLocator = (PageLocatorInterface)byGroupLocators.get(index + 1);
          // It's the same group while the requestedLevel in our hierarchy are equal.
          // Example: 1,5,1,1 and 1,5,1,2 is actually belonging to the same group.
          final String theBegin = getByGroupValue(begin, requestedLevelInHierarchy);
          final String theNext = getByGroupValue(aDifferentLocator, requestedLevelInHierarchy);
          // Keys are compared as the bracketed strings built by getByGroupValue.
          if (theBegin.equals(theNext))
          {
            end = aDifferentLocator;
            index++;
          }
          else
          {
            break;
          }
        }
        final ByGroupSelection byGroupSelection = new ByGroupSelection(begin, end, requestedLevelInHierarchy);
        byGroupSelections.add(byGroupSelection);

      }
    }
    return byGroupSelections;
  }

  /**
   * Builds the comparison key from the first requestedLevelInHierarchy by-group values, e.g. level
   * 2 gives "[EMEA][Italy]"; level 0 gives an empty string.
   */
  public String getByGroupValue(final PageLocatorInterface pageLocator, final int requestedLevelInHierarchy)
  {
    final StringBuffer byGroupValue = new StringBuffer();
    for (int i = 0; i < requestedLevelInHierarchy; i++)
    {
      byGroupValue.append("[").append(pageLocator.getByGroupValue(i)).append("]");
    }
    return byGroupValue.toString();
  }

  public List retrieveByGroupDataItems(final SASReport report, final int sectionIndex) throws OutputManagementException
  {
    final List sections = report.getView().getSections();
    // Unlike the burst-context overload of findByGroupSelections, this path checks the index
    // before calling get.
    validateSectionIndex(sections, sectionIndex);

    final Section section = (Section)sections.get(sectionIndex);
    return retrieveByGroupDataItems(section);
  }

  /**
   * Accepts 0 to size - 1; an empty list makes size - 1 equal -1, so every index fails. The
   * message shows the index as 1-based with the section count, e.g. index 3 of 3 sections reports
   * "4" and "3".
   */
  private void validateSectionIndex(final List sections, final int sectionIndex) throws OutputManagementException
  {
    if (sectionIndex >= 0 && sectionIndex <= sections.size() - 1)
    {
      return;
    }

    String error = RB.getStringResource("ByGroupAnalyzer.ValidateSection.Invalid.exception.fmt.txt");

    error = MessageFormat.format(error, new Object[] {
      Integer.toString(sectionIndex + 1), Integer.toString(sections.size())
    });
    throw new OutputManagementException(error);
  }

  public List retrieveByGroupDataItems(final BurstContextInterface context) throws OutputManagementException
  {
    // Uses the report and the section index held by the burst definition, and so goes through the
    // index check.
    return retrieveByGroupDataItems(context.getBurstDefinition().getSasReport(), context.getBurstDefinition().getSection());
  }

  public int calculateNumberOfByGroupDataItems(final SASReport report, final int sectionNumber) throws OutputManagementException
  {
    // Counts every collected by-group item across the nested subsections.
    return retrieveByGroupDataItems(report, sectionNumber).size();
  }

}
