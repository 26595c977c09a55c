package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.NameAndDesc;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetRow;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetRowWritable;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetWritableInterface;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

public final class ScheduleRecipientRulesDialogFormBean extends ActionForm
{
   //--- commands for apply button JavaScript.  Indicate what command to process next.
   public static final String APPLY_COMMAND_SELECT = "APPLY_COMMAND_SELECT";
   public static final String APPLY_COMMAND_DELETE = "APPLY_COMMAND_DELETE";
   public static final String APPLY_COMMAND_REFRESH = "APPLY_COMMAND_REFRESH";
   public static final String APPLY_COMMAND_NEW_SECTION = "APPLY_COMMAND_NEW_SECTION";
   public static final String APPLY_COMMAND_DELETE_RECIPIENT = "APPLY_COMMAND_DELETE_RECIPIENT";
   public static final String APPLY_COMMAND_REFRESH_RECIPIENT_LIST = "APPLY_COMMAND_REFRESH_RECIPIENT_LIST";
   public static final String APPLY_COMMAND_SAVE_RECIPIENT_LIST = "APPLY_COMMAND_SAVE_RECIPIENT_LIST";
   public static final String APPLY_COMMAND_CLEANUP_RECIPIENT = "APPLY_COMMAND_CLEANUP_RECIPIENT";


   //--- use an array object to hold burst set names in full format w/name/desc------------------------------------------------------------
   //   size of this array is just size of burst set list
   private NameAndDesc[] _burstSetNames;
   //--- use an integer value to hold row location of current burst set name on names list
   private int _burstSetIndex;
   //--- index of the selected section in the report
   private int _sectionIndex;
   //--- section hints of the report ---
   private List _sectionList;
   private boolean _includeAllSections;
   private boolean _divideOnGroupBreak;

   //--- use a String array for the group-breaks available in this report ---
   private String[] _groupBreakList;
   //--- index of the selected group break in _groupBreakList
   private int _groupBreakIndex;

   //--- use an String array for the columnNames available in current burst set which will be used for ByGroup list ---
   private String[] _columnNames;
   private String[] _burstSetColumnNames;
   //--- rows of data to display ---
   private List _burstSetRows;
   //--- flag used by recipient table in GroupBreak dialog.  Set to true if can read burst set, false otherwise.
   private String _burstSetGood = "true";
   //--- the currently selected burst set
   private WRSBurstSetInterface _burstSet;
   //--- store RecipientKey, do not reset
   private String _currentRecipientKey = null;

   //Data for group-breaks to collect from end-user
   private String[] _selectedColumnNames;
   private SASReport _sasReport;
   private String _expirationLength;
   private SessionScopeManager _smgr;

   //--- this flag indicates when load/commit/rollback has just been done, so _selectedColumnNames can be rebuilt ---
   private boolean _applying = false;

   //--- flag used by recipient table in GroupBreak dialog.  Set to true if number of rows has been limited by data agent
   private boolean _showRowsMessage = false;
   //--- whether the user may edit the recipient list
   private boolean _editRecipientList = false;
   //--- flag used by recipient table in GroupBreak dialog.  Dynamic message if _showRowsMessage is true
   private String _rowMessage = "";
   private String _applyCommand = APPLY_COMMAND_SELECT;


   public ActionMessage populateRulesBean(ScheduleWizardFormBean wizardForm, SessionScopeManager smgr)
   {
      setSessionScopeManager(smgr);
      Capabilities caps = _smgr.getCapabilities();
      setEditRecipientList(caps.isDeleteBurstSetAllowed());
      ActionMessage msg = null;

      try
      {
         getBurstSets(_smgr);
      }
      catch (BurstException be)
      {
         msg = new ActionMessage(be.getLocalizedMessage());
         return msg;
      }
      _sectionIndex = wizardForm.getSectionIndex();
      _includeAllSections = wizardForm.getIncludeAllSections();
      int groupBreakIndex = wizardForm.getGroupBreakLevel();

      try
      {
         _sasReport = wizardForm.getSASReport();
      }
      catch (RendererException re)
      {
         msg = new ActionMessage(RendererException.getReasonCodeMessageKey(re.getReasonCode()));
         return msg;
      }
      _sectionList = wizardForm.getSectionList();
      getNewGroupBreakList(_sectionIndex, groupBreakIndex);
      setExpirationLength(wizardForm.getExpirationLength());
      try
      {
         setSelectedBurstSet(wizardForm.getBurstSet());
      }
      catch (BurstException be)
      {
         msg = new ActionMessage(be.getLocalizedMessage());
         return msg;
      }

      // With no prior selections the fresh empty array from setSelectedBurstSet is kept, and msg
      // is still null here.
      if (wizardForm.getSelectedColumnNames() == null || wizardForm.getSelectedColumnNames().length <= 0)
         return msg;
      
      for (int i = 0; i < wizardForm.getSelectedColumnNames().length; i++)
      {
         // Only selections up to and including the wizard's group break level are copied, e.g.
         // level 1 copies entries 0 and 1; a level of -1 copies nothing.
         if (i > groupBreakIndex)
            break;
         // This writes into the array built by setSelectedBurstSet, so it throws if the wizard
         // holds more levels than the current group break list.
         setSelectedColumnName(i, wizardForm.getSelectedColumnName(i));
      }
      return msg;
   }

   public void getNewGroupBreakList(int sectionIndex, int groupBreakIndex)
   {
      if (groupBreakIndex == -1)
      {
         groupBreakIndex = 0; //meaningless when there are no group-breaks but needed for initialization.
         setDivideOnGroupBreak(false);
      }
      else
      {
         setDivideOnGroupBreak(true);
      }

      // The lookup uses the field _sectionIndex, not the sectionIndex parameter, so callers must
      // set the field first; populateRulesBean does this before calling here.
      Section section = (Section) _sasReport.getView().getSections().get(_sectionIndex);
      _groupBreakList = CitationByGroups.getByGroupDataItemNames(section);
      if (_groupBreakList == null)
      {
         groupBreakIndex = 0; //meaningless when there are no group-breaks but needed for initialization.
      }
      else if (groupBreakIndex >= _groupBreakList.length)
      {
         // A requested break deeper than the section offers is clamped to the last break, e.g.
         // index 5 with 3 breaks becomes 2.
         groupBreakIndex = _groupBreakList.length - 1;
      }

      setGroupBreakIndex(groupBreakIndex);
      // The selection array is sized to the whole break list and starts empty, so earlier column
      // choices are dropped whenever the list is rebuilt.
      _selectedColumnNames = new String[getGroupBreakListSize()];
      setApplying(true);
   }

   public void setSelectedBurstSet(WRSBurstSetInterface selectedBurstSet) throws BurstException
   {
      // The writable view of the previous burst set is disposed before it is replaced, so its
      // pending edits are discarded, not saved.
      cleanUpRecipientList();

      if (getBurstSetNamesSize() == 0)
      {
         _burstSet = null;
         setBurstSetIndex(-1);
         _selectedColumnNames = new String[0];
         return;
      }
      else
      {
    	 // If a burst set is passed in but its name is not found in the sorted list, index 0 stays
    	 // selected while _burstSet still points at the object passed in.
    	 setBurstSetIndex(0);
         if(selectedBurstSet != null)
         {
            String selectedBurstSetName = selectedBurstSet.getName();
            for(int i=0;i<getBurstSetNamesSize();i++)
            {
               if(getBurstSetName(i).equals(selectedBurstSetName))
               {
                  setBurstSetIndex(i);
                  break;
               }
            }
         }
         else
         {
            WRSBurstHelper burstHelper = new WRSBurstHelper(_smgr);
            // With no burst set given, the first name in sorted order is loaded as the default.
            selectedBurstSet = burstHelper.getBurstSet(getBurstSetName(0));
         }
         _burstSet = selectedBurstSet;
         loadBurstSet(_burstSet);
         _selectedColumnNames = new String[getGroupBreakListSize()];
      }
   }

   public WRSBurstSetInterface getSelectedBurstSet()
   {
      return _burstSet;
   }

   public String getSelectedBurstSetName()
   {
      return (_burstSet == null) ? "" : _burstSet.getName();
   }

   public boolean isRecipientListDirty()
   {
      boolean retVal = false;

      WRSBurstSetInterface burstSet = getSelectedBurstSet();
      if (burstSet == null)
         return retVal;

      if (burstSet.isWritable())
      {
         retVal = ((WRSBurstSetWritableInterface) burstSet).isDirty();
      }
      return retVal;
   }

   public String getCurrentRecipientKey()
   {
      return _currentRecipientKey;
   }

   public void setCurrentRecipientKey(String currentRecipientKey)
   {
      _currentRecipientKey = currentRecipientKey;
   }

   public boolean canEditRecipientList()
   {
      return _editRecipientList;
   }

   public void setEditRecipientList(boolean canEditFlag)
   {
      _editRecipientList = canEditFlag;
   }

   //=================================
   //  Burst set data.
   //=================================

   public void getBurstSets(SessionScopeManager smgr) throws BurstException
   {
      WRSBurstHelper burstHelper = new WRSBurstHelper(smgr);
      _burstSetNames = burstHelper.getAvailableBurstSetNames();
      Arrays.sort(_burstSetNames, new RecipientListComparator(smgr.getLocale()));
   }

   public void newBurstSet() throws BurstException
   {
      // The old set is disposed and a new one loaded only when names exist; the column selections
      // and applying flag are reset either way.
      if (getBurstSetNamesSize() > 0)
      {
         cleanUpRecipientList();

         WRSBurstHelper burstHelper = new WRSBurstHelper(_smgr);
         _burstSet = burstHelper.getBurstSet(getBurstSetName(getBurstSetIndex()));
         loadBurstSet(_burstSet);
      }
      _selectedColumnNames = new String[getGroupBreakListSize()];
      setApplying(true);
   }

   public void deleteBurstSet(ScheduleWizardFormBean wizardForm) throws BurstException
   {
      WRSBurstHelper burstHelper = new WRSBurstHelper(_smgr);
      String selectedBurstSetName = getBurstSetName(getBurstSetIndex());
      WRSBurstSetInterface burstSetToDelete = burstHelper.getBurstSet(selectedBurstSetName);

      // The helper's instance is fetched before the current set is disposed, so deletion uses its
      // own object and not the one the dialog was editing.
      cleanUpRecipientList();

      burstSetToDelete.deleteBurstSetSource();
      // The name list is reloaded after deletion, so the kept index may now point past the end and
      // is corrected below.
      getBurstSets(_smgr);

      if (getBurstSetNamesSize() == 0)
      {
         setBurstSetIndex(-1);
         wizardForm.setBurstSet(null);

         // Without create rights and with no burst sets left, the wizard is told there is nothing
         // to choose from.
         if (!wizardForm.getSessionScopeManager().getCapabilities().isCreateBurstSetAllowed())
         {
            wizardForm.setBurstSetsAvailable(false);
         }
      }
      else if (getBurstSetIndex() >= getBurstSetNamesSize())
      {
         // If the deleted set was last in the list, the selection wraps back to the first entry.
         setBurstSetIndex(0);
      }
   }

   //------------------------------------------------------------------------
   //  Recipient data
   //------------------------------------------------------------------------
   public boolean getApplying()
   {
      return _applying;
   }

   public void setApplying(boolean applyingBoolean)
   {
      _applying = applyingBoolean;
   }

   public String getApplyCommand()
   {
      return _applyCommand;
   }

   public void setApplyCommand(String applyCmd)
   {
      _applyCommand  = applyCmd;
   }


   public void saveRecipientList() throws BurstException
   {
      if (_burstSet == null)
         return;

      if (_burstSet.isWritable())
      {
         WRSBurstSetWritableInterface writableBurstSet = (WRSBurstSetWritableInterface) _burstSet;
         // Only a dirty writable set is committed, and it is then reloaded so the displayed rows
         // and columns match what was saved.
         if (writableBurstSet.isDirty())
         {
            writableBurstSet.commitChanges();
            loadBurstSet(_burstSet);
         }
      }
   }

   public void cleanUpRecipientList()
   {
      if (_burstSet != null && _burstSet.isWritable())
      {
         ((WRSBurstSetWritableInterface) _burstSet).dispose();
      }
   }

   public void commit(ScheduleWizardFormBean wizardForm)
   {
	     // Save or dispose failures are logged, and the dialog values are still written back to
	     // the wizard.
	     try
	     {
	        saveRecipientList();
	        cleanUpRecipientList();
	     }
	     catch (BurstException be)
	     {
	        //--- but continue on ---
	        _smgr.getLog(this).log(Log.WARN, this, be);
	     }

	   wizardForm.setBurstSet(_burstSet);
	   if (getBurstSetNamesSize() == 0)
	      wizardForm.setRecipientList("");
	   else
	      wizardForm.setRecipientList(getBurstSetName(getBurstSetIndex()));

	   wizardForm.setSectionIndex(_sectionIndex);
	   wizardForm.setIncludeAllSections(_includeAllSections);
	   wizardForm.setExpirationLength(getExpirationLength());
	   if (getDivideOnGroupBreak())
	   {
	      wizardForm.setGroupBreakLevel(getGroupBreakIndex());
	      wizardForm.setGroupBreakName(getGroupBreakLabel(wizardForm.getGroupBreakLevel()));
	      // The selection array holds level + 1 entries, e.g. level 2 keeps column choices 0, 1
	      // and 2.
	      wizardForm.setSelectedColumnNames(new String[wizardForm.getGroupBreakLevel() + 1]);
	      for (int i = 0; i <= wizardForm.getGroupBreakLevel(); i++)
	      {
	         wizardForm.setSelectedColumnName(i, getSelectedColumnName(i));
	      }
	   }
	   else
	   {
	      // A level of -1 means no dividing on group breaks, and the selection array is emptied to
	      // match.
	      wizardForm.setGroupBreakLevel(-1);
	      wizardForm.setSelectedColumnNames(new String[0]);
	   }
	}

   public void loadBurstSet(WRSBurstSetInterface burstSet)
   {
      //--- if the current group-by hint index is greater than the number of
      //--- group by's in this burst set, then set it to one less than the
      //--- number of group by's in the burst set.
      //--- if this is done, disable the by group checkbox
      String[] actualColumns = new String[] {};
      // An unreadable column list is treated as empty, so the group-break check below reduces the
      // index to -1 instead of failing the load.
      try
      {
         actualColumns = burstSet.getAllColumnNamesExceptRecipients();
      }
      catch (BurstException be)
      { //ignore
      }

      // Fewer data columns than group breaks caps an index beyond the last usable column at that
      // column, e.g. 2 columns with 4 breaks turns index 3 into 1; with no columns the index
      // becomes -1 and dividing on group breaks is turned off.
      if (actualColumns.length < getGroupBreakListSize() && getGroupBreakIndex() >= actualColumns.length)
      {
         setGroupBreakIndex(actualColumns.length - 1);
         if (getGroupBreakIndex() == -1)
            setDivideOnGroupBreak(false);
      }
      try
      {
         setBurstSetColumnNames(burstSet.getAllColumnNamesRecipientsAtEnd());
      }
      catch (BurstException be)
      {
         setBurstSetColumnNames(new String[] {});
      }
      // Rows are read with the column order set just above, recipients last, so that the order of
      // cells in each row matches the table headers.
      readBurstSet(burstSet);
      try
      {
         setColumnNames(burstSet.getAllColumnNamesExceptRecipients());
      }
      catch (BurstException be)
      {
         setColumnNames(new String[] {});
      }
   }

   public void readBurstSet(WRSBurstSetInterface burstSet)
   {
      try
      {
         _burstSetRows = burstSet.readAllRows(getBurstSetColumnNames());

         int numberReturned = _burstSetRows.size();
         int numberAvailable = burstSet.getNumRowsRead();

         _showRowsMessage = false;
         _rowMessage = "";
         // The read may cap the number of rows; when fewer rows come back than are available, a
         // localized "showing N of M" message is prepared.
         if (numberReturned < numberAvailable)
         {
            _showRowsMessage = true;
            _rowMessage = _smgr.getL10N().processFormat("schedule.wizard.recipients.displayingRows.fmt.txt",
                  Integer.toString(numberReturned),
                  Integer.toString(numberAvailable));
         }
         _burstSetGood = "true";
      }
      catch (BurstException be)
      {
         // Null rows with the "false" flag tell the table builder to show the no-data message.
         _burstSetRows = null;
         _burstSetGood = "false";
      }
   }

   /**
    * Return _showRowsMessage, which indicates a message should be displayed to
    * indicate that only a subset of recipient rows is being displayed; false while
    * an editable recipient list has unsaved changes.
    */
   public boolean getShowRowsMessage()
   {
      // The row-limit message is hidden while an editable list has unsaved changes.
      if (_showRowsMessage && canEditRecipientList() && isRecipientListDirty())
         return false;
      else
         return _showRowsMessage;
   }

   /**
    * Dynamic message to use when _showRowsMessage is true to indicate that only
    * a subset of recipient rows is being displayed
    */
   public String getRowMessage()
   {
      return _rowMessage;
   }

   /**
    * Build the HTML table of recipient rows for the selected burst set.
    */
   public String getTableString()
   {
      L10N l10n = L10N.getThreadL10N();
      if (getBurstSetNamesSize() == 0)
      {
         return "";
      }
      String[] columnHeaders = new String[] {};

      try
      {
         columnHeaders = _burstSet.getAllColumnNamesRecipientsAtEnd();
      }
      catch (BurstException be)
      {
         return l10n.getString("schedule.wizard.recipients.noData.message.txt");
      }
      // Rows can be selected by clicking only when the user may edit the recipient list.
      String pairBreaker = canEditRecipientList() ? "<tr onclick=\"g_recipientRulesDialog.onSelectRow(this, event);\">" : "<tr>";

      StringBuffer tableBuffer = new StringBuffer("<table class=\"rr_maintable\" id=\"recipientListTable\" style=\"width:100%\" summary=\"\">");
      tableBuffer.append("<tr>");

	  //Key column purposely invisible
	  tableBuffer.append("<th class=\"rr_tableInvisible\">");
	  // The hidden first column carries each row's key, which row selection needs; read-only rows
	  // get a blank cell there.
	  tableBuffer.append("KEY");
	  tableBuffer.append("</th>");
      for (int i = 0; i < columnHeaders.length; i++)
      {
         tableBuffer.append("<th class=\"rr_tablecolumnheader1\">");
         String header = columnHeaders[i].trim(); // TRIM away the extra blanks around some column names
         // Headers and cell values are trimmed and HTML-escaped before output; an empty text
         // becomes a non-breaking space so the cell keeps its height.
         header = header.length() > 0 ? escapeHtml(header) : "&nbsp;";

			// The system columns EMAIL and CHANNEL get localized labels; all other headers are
			// shown as they are.
			if(header.equals("EMAIL"))
			{
				// localization for system columns
				header = l10n.getString("schedule.wizard.testResults.emailLabel.txt");
			}
			else if(header.equals("CHANNEL"))
			{
				// localization for system columns
				header = l10n.getString("schedule.wizard.testResults.channelLabel.txt");
			}

         tableBuffer.append(header);
         tableBuffer.append("</th>");
      }
      tableBuffer.append("</tr>");
      List rows = getBurstSetRows();
      // The header row is already built at this point, but on a read failure only the error
      // message is returned, not a partial table.
      if (rows == null)
      {
         //---- problem getting rows read, display a message about incorrect source
         StringBuffer errorMsg = new StringBuffer("<span class=\"errorMessages\">");
         errorMsg.append(l10n.getString("schedule.wizard.recipients.noData.message.txt"));
         errorMsg.append("</span>");
         return errorMsg.toString();
      }
      // Background classes alternate by row, and the first data row uses rr_tabledata2.
      boolean alt = true;
      for (Iterator iter = rows.iterator(); iter.hasNext();)
      {
         WRSBurstSetRow  row = (WRSBurstSetRow) iter.next();

         String[] recipientCell = row.getRowDisplayFriendlyRecipients();
         tableBuffer.append(pairBreaker);
 		 tableBuffer.append("<td class=\"rr_tableInvisible\">");
		 tableBuffer.append( row.isWritable()  ? ((WRSBurstSetRowWritable) row).getKey() : "&nbsp;");
		 tableBuffer.append("</td>");
        for (int i = 0; i < recipientCell.length; i++)
         {
            if (alt)
            {
               tableBuffer.append("<td class=\"rr_tabledata2\">");
            }
            else
            {
               tableBuffer.append("<td class=\"rr_tabledata\">");
            }
            String colValue = recipientCell[i].trim();
            colValue = colValue.length() > 0 ? escapeHtml(colValue) : "&nbsp;";

            tableBuffer.append(colValue);
            tableBuffer.append("</td>");
         }
         tableBuffer.append("</tr>");
         alt = !alt;
      }
      tableBuffer.append("</table>");
      return tableBuffer.toString();
   }

   /**
    * Escapes the five characters that matter in HTML text and attribute values; the single quote
    * becomes a numeric reference.
    */
   private static String escapeHtml(String text)
   {
      StringBuffer out = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++)
      {
         char c = text.charAt(i);
         switch (c)
         {
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '&': out.append("&amp;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
         }
      }
      return out.toString();
   }

   /**
    * Reset bean properties to their default state, needed before the properties
    * are repopulated by the struts framework.
    * @param mapping Mapping used to select this instance.
    * @param request
    */
   public void reset(ActionMapping mapping, HttpServletRequest request)
   {
      // Only the checkbox-backed flags are cleared, since an unchecked box sends no request value
      // and would otherwise keep its old true value.
      _divideOnGroupBreak = false;
      _includeAllSections = false;
   }

   /* (non-Javadoc)
    * @see Object#toString()
    */
   public String toString()
   {
      StringBuffer  outStr = new StringBuffer(100);
      outStr.append("\n").append(getClass().getName()).append(" Content dump:");
      outStr.append("\n--------------------------------------");

      outStr.append("\n\tburst set index= ").append(getBurstSetIndex());
      outStr.append("\n\tdivide on group break= ").append(getDivideOnGroupBreak());
      outStr.append("\n\tgroup break index= ").append(getGroupBreakIndex());
      outStr.append("\n--------------------------------------");
      return outStr.toString();
   }

   /**
    * Set the value of burstSetNames, which is the array object holding entire burst set name list.
    */
   public void setBurstSetNames(NameAndDesc[] burstSetNames)
   {
      _burstSetNames = burstSetNames;
   }

   /**
    * Return burstSetNames, which is an array object holding entire burst set name list.
    */
   public NameAndDesc[] getBurstSetNames()
   {
      return _burstSetNames;
   }

   public int getBurstSetNamesSize()
   {
      if (_burstSetNames == null)
         return 0;
      else
         return _burstSetNames.length;
   }

   /**
    * Return name of burst set at location specified by index.
    */
   public String getBurstSetName(int index)
   {
      // An empty or missing list gives "", but an out-of-range index on a non-empty list still
      // throws.
      if (_burstSetNames == null)
         return "";
      if (_burstSetNames.length == 0)
         return "";
      return _burstSetNames[index].getName();
   }

   public String getBurstSetDescription(int index)
   {
      if (_burstSetNames == null)
         return "";
      if (_burstSetNames.length == 0)
         return "";
      return _burstSetNames[index].getDescription();
   }

   public String getBurstSetEntry(int index)
   {
      // Unlike the name and description getters, this method throws if the list is null.
      if (_burstSetNames.length == 0)
         return "";
      // Entries read "name / description", or the name alone when the description is blank.
      if (getBurstSetDescription(index).trim().length() > 0)
      {
         return new StringBuffer().append(getBurstSetName(index)).append(" / ").append(getBurstSetDescription(index)).toString();
      }
      else
      {
         return getBurstSetName(index);
      }
   }

   /**
    * Set the value of burstSetIndex, which is the index location of current burst set name in _burstSetNames.
    */
   public void setBurstSetIndex(int index)
   {
      _burstSetIndex = index;
   }

   /**
    * Return the value of burstSetIndex, which is the index location of current burst set value in _burstSetNames.
    */
   public int getBurstSetIndex()
   {
      return _burstSetIndex;
   }

   public List getBurstSetRows()
   {
      return _burstSetRows;
   }

   

   /**
    * Set the value of burstSetGood.
    */
   public void setBurstSetGood(String burstSetGood)
   {
      _burstSetGood = burstSetGood;
   }

   /**
    * Return the value of burstSetGood.
    */
   public String getBurstSetGood()
   {
      return _burstSetGood;
   }

   public void setBurstSetColumnNames(String[] columnNames)
   {
      _burstSetColumnNames = columnNames;
   }

   public String[] getBurstSetColumnNames()
   {
      return _burstSetColumnNames;
   }

  
   /**
    * set the string array which contains the name of each column, in order.
    */
   public void setColumnNames(String[] columnNames)
   {
      _columnNames = columnNames;
   }

   /**
    * Get the string array which contains the name of each column, in order.
    */
   public String[] getColumnNames()
   {
      return _columnNames;
   }

   public String getColumnName(int index)
   {
      if (_columnNames.length == 0)
         return "";

      return _columnNames[index];
   }

   /**
    * Set the index of the current section.
    */
   public void setSectionIndex(int index)
   {
      _sectionIndex = index;
   }

   /**
    * Set the section index for this dialog from its string form
    */
   public void setBurstSection(String section)
   {
      // Throws NumberFormatException on text that is not a number.
      _sectionIndex = Integer.parseInt(section);
   }

   /**
    * Return the section index for this dialog as a string
    */
   public String getBurstSection()
   {
      return Integer.toString(_sectionIndex);
   }

   /**
    * Set the value of _expirationLength
    */
   public void setExpirationLength(String expirationLength)
   {
      _expirationLength = expirationLength;
   }

   /**
    * Return _expirationLength
    */
   public String getExpirationLength()
   {
      return _expirationLength;
   }

   /**
    * Return the index of the current section.
    */
   public int getSectionIndex()
   {
      return _sectionIndex;
   }

   public void setSectionList(List sectionList)
   {
      _sectionList = sectionList;
   }

   public List getSectionList()
   {
      return _sectionList;
   }

   public String getSectionName(int sectionIndex)
   {
      SectionHints hints = (SectionHints) _sectionList.get(sectionIndex);

      return hints.getLabel();
   }

   public void setIncludeAllSections(boolean includeAllSectionsFlag)
   {
      this._includeAllSections = includeAllSectionsFlag;
   }
   public boolean getIncludeAllSections()
   {
      return _includeAllSections;
   }
   

   /**
    * Set the value of divideOnGroupBreak.
    */
   public void setDivideOnGroupBreak(boolean divideOnGroupBreak)
   {
      _divideOnGroupBreak = divideOnGroupBreak;
   }

   /**
    * Return the value of divideOnGroupBreak.
    */
   public boolean getDivideOnGroupBreak()
   {
      return _divideOnGroupBreak;
   }

   /**
    * Set the value of groupBreakList, which is the string array object holding group break list.
    */
   public void setGroupBreakList(String[] groupBreakList)
   {
      _groupBreakList = groupBreakList;
   }

   /**
    * Return groupBreakList, which is an array object holding group break list.
    */
   public String[] getGroupBreakList()
   {
      return _groupBreakList;
   }

   /**
    * Set the value of groupBreakIndex, which is the index location of current group break name in _groupBreakList.
    */
   public void setGroupBreakIndex(int index)
   {
      _groupBreakIndex = index;
   }

   /**
    * Return the value of groupBreakIndex, which is the index location of current group break name in _groupBreakList.
    */
   public int getGroupBreakIndex()
   {
      return _groupBreakIndex;
   }

   public int getGroupBreakListSize()
   {      
      return  (_groupBreakList == null ? 0 : _groupBreakList.length);
   }

   public int getNumberOfDropdowns() 
   {
      // One dropdown per group break, but never more than there are data columns; with no columns
      // set there are none.
      int numberOfDropdowns = getGroupBreakListSize();
      if (getColumnNames() != null)
      {
	    if (getColumnNames().length < numberOfDropdowns)
	      numberOfDropdowns = getColumnNames().length;
      }
      else
         numberOfDropdowns = 0;
	 return numberOfDropdowns;
   }

   public String getGroupBreakLabel(int index)
   {
      // A null list throws here, even though getGroupBreakListSize treats null as zero.
      if (_groupBreakList.length == 0)
         return "";
        
      return _groupBreakList[index];
   }

   /**
    * Set the value of selected column names, which is the string array object holding user selections.
    */
   public void setSelectedColumnNames(String[] columnNames)
   {
      _selectedColumnNames = columnNames;
   }

   /**
    * Return _selectedColumnNames, which is an array object holding user selection of column names.
    */
   public String[] getSelectedColumnNames()
   {
      return _selectedColumnNames;
   }

   /**
    * Return column name which corresponds to index element
    */
   public String getSelectedColumnName(int index)
   {
      if(_selectedColumnNames.length == 0)
         return "";

      return _selectedColumnNames[index];
   }

   /**
    * Set the column name which corresponds to index element
    */
   public void setSelectedColumnName(int index, String name)
   {
      _selectedColumnNames[index] = name;
   }

   public void setSessionScopeManager(SessionScopeManager sessionScopeManager)
   {
      _smgr = sessionScopeManager;
   }

   /**
    * Comparator to order burst set names.
    *
    */
   private class RecipientListComparator implements Comparator
   {
      private Comparator _delegate;
      
      private RecipientListComparator(Locale locale)
      {
         // Names are ordered with the locale's string comparator from L10N rather than by raw
         // character codes; descriptions are not compared.
         _delegate = L10N.getL10N(locale).getStringComparator();
      }
      
      
      public int compare(Object o1, Object o2)
      {
         NameAndDesc list1 = (NameAndDesc) o1;
         NameAndDesc list2 = (NameAndDesc) o2;
         
         //--- compare names
         String str1 = list1.getName();
         String str2 = list2.getName();
            
         return _delegate.compare(str1, str2);
      }      
   }

}
