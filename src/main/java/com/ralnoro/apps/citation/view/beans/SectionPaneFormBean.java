package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;

public final class SectionPaneFormBean extends ActionForm {
   private SessionScopeManager  _sessionScopeManager = null;
   private OpenReport           _openReport = null;

   static final long serialVersionUID = 420L;

   public void initialize(SessionScopeManager  smgr, OpenReport openReport) {
      _sessionScopeManager = smgr;
      _openReport = openReport;
   }

/**
 * Desc:   For menuing system, need to know if report has its view session active.
 */
   public boolean isViewActive() {
      // Mode 1 is treated as the view session and 0 as the edit session. Both checks also require
      // an open report.
      int reportSessionMode = OpenReportManager.getReportSessionMode(_sessionScopeManager);
      return (_openReport != null && 1 == reportSessionMode);
   }

   public boolean isEditActive() {
      int reportSessionMode = OpenReportManager.getReportSessionMode(_sessionScopeManager);
      return (_openReport != null && 0 == reportSessionMode);
   }

/**
 * Desc:   For menuing system, need to know if report section pane is open for this user.
 *         Must access the common layout session bean to test if this is so...
 */
   public boolean isSectionPaneOpen(HttpServletRequest request) {
      CommonLayoutSessionBean commonLayout = null;
      // If the common layout bean cannot be obtained, the pane is reported as open.
      boolean sectionPaneOpen = true; // Default if structure not found
      try {
         commonLayout = CommonLayoutSessionBean.getCommonLayoutSessionBean(request);
          sectionPaneOpen = commonLayout.isSectionPaneOpen();
        } catch(CitationException e) {
          // Do nothing, return default true value above...
        }
      return sectionPaneOpen;
   }

   public int getSectionCount() {
      return (_openReport == null) ? 0 : _openReport.getSectionCount();
   }

   public int getCurrentSectionIndex() {
        // Returns -1 when there are no sections, or when no report is open.
        return (getSectionCount() < 1) ? -1 : _openReport.getCurrentSection();
    }

    /**
     * Returns the current section of the open report.
     *
     * @return The current section of the report being built or null if model object is inaccessible.
     */
    private CitationSection getCurrentSection()
    {
        if (_openReport == null)
        {
            return null;
        }
        try
        {
            // Returns null rather than throwing when the report model is not accessible. Failures
            // are logged and also yield null, so callers must handle null.
            if (!_openReport.canAccessReportModel())
            {
                return null;
            }
            return _openReport.getCurrentCitationSection();
        }
        catch (Exception e)
        {
            getLog().log(Log.ERROR, getResourceBundle().getString("error.no.section.txt"), e);
            return null;
        }
    }

   /**
    * Helper method that writes the main menu that appears in the task pane; main menu appears
    * when the 'citationSectionOptionsButton' is pressed.
    * @param pageContext The pageContext (for retrieving string resources.)
    * @param out The writer to write the main menu to.
    * @throws IOException    Thrown if unable to write information to the writer.
    */
    public void writeSectionOptionsMenu(PageContext pageContext, Writer out) throws IOException {
      boolean bIsEditReport = isEditActive();  // Use report's editable status; don't want drop menus appearing for reports we can't edit...
      // The menu is written only for reports in the edit session; otherwise nothing at all is
      // written to out.
      if (bIsEditReport)
      {
         MainMenu sectionOptionsMenu = new MainMenu(pageContext, "Dropdown", "citationSectionOptionsButton", "taskPane.section.options.label.txt", null);

         String itemAction = "cwUnimplemented();";
         boolean itemDisabled = true;

         // Main menu item: Insert Section
         itemAction = "WrsEdit.newSection()";
         itemDisabled = !bIsEditReport;
         sectionOptionsMenu.addJavascriptMenuItem("options.toc.section.insert.txt", itemAction, itemDisabled);

         // Main menu item: Delete Section
         itemDisabled = (getSectionCount() <= 1) || (!bIsEditReport);
         itemAction = "cwBuilderDeleteCurrentSection()";
         sectionOptionsMenu.addJavascriptMenuItem("options.toc.section.delete.txt", itemAction, itemDisabled);

         // Main menu item: Rename Section
         itemDisabled = !bIsEditReport;
         itemAction = "WrsEdit.renameSection()";
         sectionOptionsMenu.addJavascriptMenuItem("options.toc.section.rename.txt", itemAction, itemDisabled);

         // Main menu item: Reorder Section
         itemDisabled = (getSectionCount() <= 1) || (!bIsEditReport);
         itemAction = "WrsEdit.reorderSections()";
         sectionOptionsMenu.addJavascriptMenuItem("options.toc.section.reorder.txt", itemAction, itemDisabled);

         // SEPARATOR...
         sectionOptionsMenu.addSeparatorMenuItem();

         // Main menu item: Break On... (For groupBreaks)
         itemAction = "WrsEdit.groupBreaks();";
         // The current section may be null here, since getCurrentSection returns null when no
         // report model is accessible.
         itemDisabled = !DataUtils.isGroupBreakEditingEnabled(getCurrentSection());
         sectionOptionsMenu.addJavascriptMenuItem("taskPane.groupBreaks.options.edit.txt", itemAction, itemDisabled);

         //  Main menu item: Manage Drill Links (for groupBreaks) only shows with feature turned on
         if ( _sessionScopeManager.getCapabilities().isReportLinkingAllowed() ) {
            itemAction = "WrsEdit.groupBreakLinking()";
            // Drill-link management is enabled only when the current section has at least one
            // group break.
            itemDisabled = ( (getGroupBreakCount() <= 0) ? true : false);
            sectionOptionsMenu.addJavascriptMenuItem("taskPane.groupBreaks.options.linking.txt", itemAction, itemDisabled);
         }

         // Finally, write the main menu
         sectionOptionsMenu.write(out);
      }
   }

   public int getGroupBreakCount() {
      // The count is 0 when there is no accessible section or the section has no by-groups.
      int groupBreakCount = 0;
       CitationSection section = getCurrentSection();
      if (null != section)
       {
           CitationByGroups groupBreaks = section.getCitationByGroups();
           if (null != groupBreaks)
           {
               groupBreakCount = groupBreaks.getByGroupCount();
           }
         }
        return groupBreakCount;
   }

   public int getNextSectionIndex() {
      int nextSection = -1;
        int noOfSections = getSectionCount();
        int currentSectionIndex = getCurrentSectionIndex();
        // Returns -1 at the last section or when there are fewer than two sections. For example,
        // with 3 sections, index 0 gives 1 and index 2 gives -1.
        if (noOfSections > 1 && currentSectionIndex < noOfSections - 1) {
            nextSection = currentSectionIndex + 1;
        }
        return nextSection;
    }

   public int getPreviousSectionIndex() {
      int previousSection = -1;
        int currentSectionIndex = getCurrentSectionIndex();
        int noOfSections = getSectionCount();
        // Returns -1 at the first section or when there are fewer than two sections. For example,
        // with 3 sections, index 2 gives 1 and index 0 gives -1.
        if (noOfSections > 1 && currentSectionIndex != 0 ) {
            previousSection = currentSectionIndex - 1;
        }
        return previousSection;
    }

    // Helper Functions to facilitate L10N operations.

    // Return the resource bundle used for localized messages.
    private L10N getResourceBundle() {
      return (_sessionScopeManager == null) ? L10N.getL10N(_sessionScopeManager)
                                            : L10N.getThreadL10N();
    }

    /**
     * Obtain logging facility common to the application.
     *  When no session scope manager object is available, a log without session is returned.
     */
    protected Log getLog() {
      // Without a session manager, the log is taken without a session.
      return (_sessionScopeManager == null) ? SessionScopeManager.getLogWOSession(this) 
                                          : _sessionScopeManager.getLog(this);
    }

}
