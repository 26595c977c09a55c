/*
 * Backs the Struts dialog that creates a recipient list (burst set) for a scheduled report.
 * populateCreateBean must run first. It loads the available burst set names and sorts them for the
 * user's locale, takes the section list and report from the wizard bean, and fills the group-break
 * choices for the first section. The page then sets the section, group-break, name and overwrite
 * fields. commit turns those fields into a burst definition and a burst set, which it hands back
 * to the wizard bean.
 */
package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.NameAndDesc;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form bean for recipient list creation dialog.
 */

public final class ScheduleRecipientListCreateDialogFormBean extends ActionForm {

  /**
   * Indexes both the report view's sections and _sectionList; the string form used by
   * setBurstSection/getBurstSection parses into this same field.
   */
  private int _sectionIndex;
  private List _sectionList;
  private boolean _divideOnGroupBreak;
  private String[] _groupBreakList;
  private int _groupBreakIndex;
  private String _burstSetNames[];
  private String _burstSetName;
  /**
   * Kept as text: commit grants overwrite only when the value is exactly "true", so "TRUE" or
   * "yes" mean no overwrite.
   */
  private String _okToOverwrite = "false";
  private String _libraryName;
  /**
   * Must be set through setSessionScopeManager before populateCreateBean, which uses it for the
   * burst helper and for the sort locale.
   */
  private SessionScopeManager _smgr;
  /**
   * Set to true whenever getNewGroupBreakList rebuilds the choices; otherwise changed only through
   * setApplying.
   */
  private boolean _applying = false;

  // the SAS report currently being scheduled
  private SASReport _sasReport = null;

  /** populate bean with appropriate values
   * @param scheduleWizardForm  ScheduleWizardFormBean with wizard context
   * @return an error message, or null on success
   */
  public ActionMessage populateCreateBean(ScheduleWizardFormBean scheduleWizardForm) {
    // Never reassigned, so success returns null and each failure returns its own message early.
    ActionMessage error = null;
    WRSBurstHelper burstHelper = null;
    try {
      burstHelper = new WRSBurstHelper(_smgr);
      NameAndDesc[] burstSets = burstHelper.getAvailableBurstSetNames();
      // Sorts by name with a locale-aware comparator, and the names are copied in that order, so
      // the dialog lists them in the user's collation order.
      Arrays.sort(burstSets, new RecipientListComparator(_smgr.getLocale()));
      _burstSetNames = new String[burstSets.length];
      for (int i = 0; i < burstSets.length; i++) {
        _burstSetNames[i] = burstSets[i].getName();
      }
      setLibraryName(WRSBurstHelper.getLibName());
    }
    catch (BurstException e) {
      // An early return here leaves the section list, report and group breaks as they were before
      // this call.
      return new ActionMessage(e.getLocalizedMessage());
    }

    // the section list is passed in from the main schedule bean
    _sectionList = scheduleWizardForm.getSectionList();
    // Each population starts again at the first section.
    _sectionIndex = 0;
    try {
      _sasReport = scheduleWizardForm.getSASReport();
    }
    catch (RendererException e) {
      return new ActionMessage(RendererException.getReasonCodeMessageKey(e.getReasonCode()));
    }

    // Starts with an empty name for the user to supply.
    _burstSetName = "";
    // Reads the _sasReport assigned just above, so this call must stay after that assignment, and
    // the report must have at least one section.
    getNewGroupBreakList(_sectionIndex);
    // Checked on first display; reset clears it on later submits unless the form sends it again.
    _divideOnGroupBreak = true;
    return error;
  }

  public void getNewGroupBreakList(int sectionIndex) {
    // sectionIndex is a position in the report view's sections, not in _sectionList, and must lie
    // within that list.
    Section section = (Section) _sasReport.getView().getSections().get(sectionIndex);
    _groupBreakList = CitationByGroups.getByGroupDataItemNames(section);
    // Choosing another section resets the selection to its first group break.
    _groupBreakIndex = 0;
    _applying = true;
  }

  public boolean getApplying() {
    return _applying;
  }

  public void setApplying(boolean applying) {
    _applying = applying;
  }

  /**
   * Commits changes from the bean to the underlying bean model.
   */
  public void commit(ScheduleWizardFormBean scheduleWizardForm) throws BurstException {

    // Built from the wizard's session manager rather than _smgr, so commit does not depend on
    // populateCreateBean having run.
    WRSBurstHelper burstHelper = new WRSBurstHelper(scheduleWizardForm.getSessionScopeManager());
    // if no prompts, make sure that no prompt sets are kept
    if (scheduleWizardForm.hasPrompts()){
      scheduleWizardForm.commitPromptValuesToSchedule();
    } else {
      scheduleWizardForm.clearPromptSets();
    }
    WRSBurstDefInterface burstDefinition = burstHelper.createBurstDefinition(scheduleWizardForm.getReportFile());
    // A report without prompts gets an empty prompt set name.
    burstDefinition.setPromptSetName((scheduleWizardForm.hasPrompts()) ? scheduleWizardForm.getPromptSetName() : "");
    burstDefinition.setSection(getSectionIndex());

    // level is one-based; 0 means no division on group break
    burstDefinition.setLevel((getDivideOnGroupBreak() ? (getGroupBreakIndex() + 1) : 0));
    boolean overwriteFlag = getOkToOverwrite().equals("true");
    // A BurstException here propagates out of commit, so setBurstSet below is skipped and the
    // wizard keeps its previous burst set.
    WRSBurstSetInterface newBurstSet = burstHelper.createBurstSet(burstDefinition, getBurstSetName(), overwriteFlag);
    scheduleWizardForm.setBurstSet(newBurstSet);
  }
  public void reset(ActionMapping mapping, HttpServletRequest request) {
    // Struts calls reset before copying request values, and an unchecked checkbox sends nothing,
    // so clearing the flag here is how "unchecked" becomes false.
    _divideOnGroupBreak = false;
  }
  /**
   * Helper method for debugging which dumps the contents of this bean to a String.
   */
  public String toString() {
    StringBuffer outStr = new StringBuffer(100);
    outStr.append("\n").append(getClass().getName()).append(" Content dump:");
    outStr.append("\n--------------------------------------");
    outStr.append("\n\tdivide on group break= ").append(getDivideOnGroupBreak());
    outStr.append("\n\tgroup break index= ").append(getGroupBreakIndex());
    // The label lookup is range-checked, so an index beyond the list simply prints an empty label.
    if (getGroupBreakIndex() > -1) {
      outStr.append("\n\tgroup break label= ").append(getGroupBreakLabel(getGroupBreakIndex()));
    }
    outStr.append("\n\tsection index= ").append(getSectionIndex());
    outStr.append("\n\tsection name= ").append(getSectionName(getSectionIndex()));
    
    outStr.append("\n\tburst set name= ").append(getBurstSetName());
    outStr.append("\n--------------------------------------");
    return outStr.toString();
  }

  /**
   * Returns the burst set names.
   * @return String[]
   */
  public String[] getBurstSetNames() {
    return _burstSetNames;
  }
  /**
   * Returns the burst set name at the given index.
   * @return String
   */
  public String getBurstSetNameAt(int index) {
    // No bounds check: before populateCreateBean the array is null, and an index outside it
    // throws.
    return _burstSetNames[index];
  }

  /**
  * Set the burst set name.
  * @param burstSetName
  */
  public void setBurstSetName(String burstSetName) {
    _burstSetName = burstSetName;
  }

  /**
  * Get the name of the burst set.
  * @return String
  */
  public String getBurstSetName() {
    return _burstSetName;
  }

  public void setSectionList(List sectionList) {
    _sectionList = sectionList;
  }
  public List getSectionList() {
    return _sectionList;
  }
  /**
   * Returns "" when no list is set or the index is out of range; otherwise it returns the
   * SectionHints label.
   */
  public String getSectionName(int sectionIndex) {
    if (_sectionList == null) {
      return "";
    } else if ((sectionIndex >= 0) && (sectionIndex < _sectionList.size())) {
      SectionHints sectionHints = (SectionHints)_sectionList.get(sectionIndex);
      return sectionHints.getLabel();
    } else {
      return "";
    }
  }

  /**
  * Set the selected burst section.
  * @param burstSection
  */
  public void setBurstSection(String burstSection) {
    // Input that is not an integer throws NumberFormatException from Integer.parseInt.
    _sectionIndex = Integer.parseInt(burstSection);
  }

  /**
  * Get the selected burst section.
  * @return String
  */
  public String getBurstSection() {
    return Integer.toString(_sectionIndex);
  }

  public void setLibraryName(String libraryName) {
    _libraryName = libraryName;
  }
  public String getLibraryName() {
    return _libraryName;
  }
  public void setSectionIndex(int sectionIndex) {
    _sectionIndex = sectionIndex;
  }
  public int getSectionIndex() {
    return _sectionIndex;
  }
  public void setDivideOnGroupBreak(boolean divide) {
    _divideOnGroupBreak = divide;
  }
  public boolean getDivideOnGroupBreak() {
    return _divideOnGroupBreak;
  }
  public void setGroupBreakList(String[] groupBreakList) {
    _groupBreakList = groupBreakList;
  }
  public String[] getGroupBreakList() {
    return _groupBreakList;
  }
  public void setGroupBreakIndex(int index) {
    _groupBreakIndex = index;
  }
  public int getGroupBreakIndex() {
    return _groupBreakIndex;
  }
  public int getGroupBreakListSize() {
    // Reports 0 when no group breaks have been loaded, so callers need no null check.
    return (_groupBreakList == null) ? 0 : _groupBreakList.length;
  }
  public String getGroupBreakLabel(int index) {
    // Defaults to "" for a missing list or an out-of-range index, such as -1 or the list length.
    String groupBreakLabel = "";
    if (_groupBreakList == null) {
      return groupBreakLabel;
    } else if ((index >= 0) && (index < _groupBreakList.length)) {
      groupBreakLabel = _groupBreakList[index];
    }
    return groupBreakLabel;
  }
  public void setOkToOverwrite(String okToOverwrite) {
    _okToOverwrite = okToOverwrite;
  }
  public String getOkToOverwrite() {
    return _okToOverwrite;
  }
  public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
    _smgr = sessionScopeManager;
  }

  /**
   * Orders NameAndDesc entries by name alone, using the locale's string comparator; descriptions
   * play no part.
   */
  private class RecipientListComparator implements Comparator {

    // delegate comparison to this comparator
    private Comparator _delegate;

    /**
     * Constructor.
     */
    private RecipientListComparator(Locale locale) {
      // The delegate is looked up once per comparator, so each sort uses the same locale rules for
      // every comparison.
      _delegate = L10N.getL10N(locale).getStringComparator();
    }

    /**
     * Compares two recipient lists by name.
     *
     * @param o1 The first recipient list.
     * @param o2 The second recipient list.
     */
    public int compare(Object o1, Object o2) {

      // Casts assume only NameAndDesc values are sorted; any other element type throws
      // ClassCastException.
      NameAndDesc list1 = (NameAndDesc)o1;
      NameAndDesc list2 = (NameAndDesc)o2;

      String str1 = list1.getName();
      String str2 = list2.getName();

      return _delegate.compare(str1, str2);
    }
  }

}
