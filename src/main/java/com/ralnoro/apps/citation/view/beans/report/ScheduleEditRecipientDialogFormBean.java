package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetRowWritable;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetWritableInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * ScheduleEditRecipientDialogFormBean is the Struts ActionForm bean for use
 * during editing or adding of a complete rule set for a single recipient:
 * the recipient's email address, data item group break identifications,
 * distribution channel names and other data.
 */
public final class ScheduleEditRecipientDialogFormBean extends ActionForm {

    // Action denoting where to add a new recipient w/respect to the currently
    // selected recipient defined for edit. By default, the new edit recipient
    // dialog will present the ADD_AFTER as the preferred setting.
    public static final String ADD_BEFORE_SELECTED_ROW = "ADD_BEFORE";
    /**
     * ADD_BEFORE is sent to addRow as 1 and any other setting as 2.
     */
    public static final String ADD_AFTER_SELECTED_ROW = "ADD_AFTER";

    // Actions to be performed upon a successful commit of UI updates and edits
    // on this object. The default action is RECIPIENT_UPDATE
    public static final String RECIPIENT_ADD = "RECIPIENT_ADD";
    /**
     * Update is the default; populateEditBean switches to add when no row exists for the key.
     */
    public static final String RECIPIENT_UPDATE = "RECIPIENT_UPDATE";
    public static final String RECIPIENT_DELETE = "RECIPIENT_DELETE";
    
    // constant representing the heading for the "EMAIL" and "CHANNEL" columns
    // only - group break columns have their column heading equal
    // to the data item name
    public static final String EMAIL_COLUMN_HEADING = "EMAIL";
    /**
     * Headings are matched ignoring case; every other heading is a group break data item.
     */
    public static final String CHANNEL_COLUMN_HEADING = "CHANNEL";
    
    // The indicator for the default action to take upon commit.
    private String _action = RECIPIENT_UPDATE;

    // The name of the recipient rule set definition for edit
    private String _recipientListName;
    
    // The unique key for editing this particular set of recipient rules from 
    // the parent burst set definition
	private String _rowKey = null;
	
	// Data item list for this recipient rule
    private String[] _groupBreakDataItemList;
    
    // Data item value list for this recipient rule
    private String[] _groupBreakValueList;
    
    // The location indicator where to insert the new recipient *relative to* 
    // the currently selectedBurstSet row if one exists. By default, the new edit recipient
    // dialog will present the ADD_AFTER as the preferred setting.
    private String _addSetting = ADD_AFTER_SELECTED_ROW;
    
    // The email address for this particular rule definition
    private String _emailContent;
    
    // The distribution channel for this particular rule definition
    private String _channelContent;
    
    /** Reference to the session scope manager */
    private SessionScopeManager _smgr;
    
	/**
	 * Populates this ScheduleEditRecipientDialogFormBean instance with the 
	 * correct burst set row information depending upon whether an add operation is 
	 * required or an edit operation. This populated bean is then used for propogation
	 * to the edit recipient view.
	 *  
	 * @param recipientRulesForm The recipient rules form that contains the selected
     * burst set and the key of the current recipient.
     * @param smgr The session scope manager. Used for error reporting in localized
     * string format.
	 * @return An ActionMessage describing an error encountered  during the 
	 * populate operations (if any).
	 */
	public ActionMessage populateEditBean(ScheduleRecipientRulesDialogFormBean recipientRulesForm, SessionScopeManager smgr)  {
	    ActionMessage error = null;
	    // Kept for localising errors in later calls.
	    _smgr = smgr;

        // Create a reference to the target BurstSet instance from the recipient rules form
        WRSBurstSetWritableInterface burstSet = (WRSBurstSetWritableInterface)recipientRulesForm.getSelectedBurstSet();

	    // Create an instance of a WRSBurstSetRowWritable for the specified
        // recipient row key. This will be used to populate the edit bean
        String burstSetKey = recipientRulesForm.getCurrentRecipientKey();
		WRSBurstSetRowWritable burstSetRow = null;
        try {
			// A missing key gives a null row, which is treated as adding a new recipient rather
			// than an error.
			burstSetRow = burstSet.getRow(burstSetKey);
		} catch (BurstException e) {
			// Returns early with the message; the list name and fields keep their previous values.
			return new ActionMessage(e.getLocalizedMessage(_smgr.getLocale()));
		}
		
		// set name of recipient list
        _recipientListName = recipientRulesForm.getSelectedBurstSet().getName();
        
        // Populate this bean based upon the retrieved row key values		
		if (burstSetRow == null) {
            // No row exists; user is probably adding a brand new recipient
            // which is valid.
            _groupBreakDataItemList = new String[0];
            // Empty arrays, not null, so getGroupBreakListSize returns 0 and commit writes only
            // email and channel.
            _groupBreakValueList = new String[0];
	        _emailContent = "";
	        _channelContent = "";
	        // The row key is left as it was, so addRow inserts relative to the previously held
	        // key.
	        _action = RECIPIENT_ADD;
		}
		else {
	        // Retrieve the column headings from the selected burst set row.
	        String[] columnHeadings = burstSetRow.getColumnHeadings();
	        
	        // Make room for group break item string lists (with room for two less items,
	        // namely the email address and the channel)
	        int numberOfGroupBreaks = columnHeadings.length - 2;
	        // Assumes each row has exactly one EMAIL and one CHANNEL heading; for example 5
	        // headings give 3 group breaks.
	        _groupBreakDataItemList = new String[numberOfGroupBreaks];
	        _groupBreakValueList = new String[numberOfGroupBreaks];
		
	        // Populate the group break data item & group break data item values into the
	        // respective array of String elements. Check for special case columns for "EMAIL" and
	        // "CHANNEL" so that they can be populated into a different member.
	        int groupBreakIndex = 0;
	        for (int i=0; i<columnHeadings.length; i++) {
	        	String columnHeading = columnHeadings[i];

		        if (EMAIL_COLUMN_HEADING.equalsIgnoreCase(columnHeading)) {
		        	// In add mode values are blanked so the dialog opens empty while keeping the
		        	// existing column layout.
		        	_emailContent = getAction().equals(RECIPIENT_ADD) ? "" : burstSetRow.get(columnHeading);		
		        }
		        else if (CHANNEL_COLUMN_HEADING.equalsIgnoreCase(columnHeading)) {
		        	_channelContent = getAction().equals(RECIPIENT_ADD) ? "" : burstSetRow.get(columnHeading);
		        }
		        else { 
		        	// group breaks not denoted with special heading constants are recipient rules
		        	_groupBreakDataItemList[groupBreakIndex] = columnHeading;
		        	_groupBreakValueList[groupBreakIndex] = getAction().equals(RECIPIENT_ADD) ? "" : burstSetRow.get(columnHeading);
		        	// Separate index so group breaks stay packed even when EMAIL or CHANNEL appear
		        	// between them.
		        	groupBreakIndex++;
		        }
	        }
	        
	        // The key is set only when a row exists, and later identifies the row to edit or the
	        // anchor for an add.
	        setRowKey(burstSetKey);
		}

		return error;
	}
	
	/**
	 * Commits the content of this ScheduleEditRecipientDialogFormBean to the 
	 * actual WRSBurstSetWritableInterface referenced by the selectedBurstSet.
	 * @param recipientRulesForm The form holding the target burst set that will
	 * receive the current row updates from this form instance. 
	 * 
	 * @exception BurstException thrown if an update error is encountered
	 */
	public void commit(ScheduleRecipientRulesDialogFormBean recipientRulesForm) throws BurstException {
		// Store a temporary map of key (data item)-value (value)
		// representing the various group break data items and their values.
		Map columnMap = new HashMap();
		// Group break names become map keys, so a repeated name keeps only the last value.
		for (int i=0; i<getGroupBreakListSize();i++) {
		    // store the key=data item and value=value
			columnMap.put(getGroupBreakDataItemAt(i),getGroupBreakValueAt(i));
		}
		
		// add elements for the email and channel columns
        columnMap.put(EMAIL_COLUMN_HEADING,getEmailContent());
        // Put after the group breaks, so they override any group break that has the same heading
        // text.
        columnMap.put(CHANNEL_COLUMN_HEADING,getChannelContent());

        // Create a reference to the target BurstSet instance from the recipient rules form
        WRSBurstSetWritableInterface burstSet = (WRSBurstSetWritableInterface)recipientRulesForm.getSelectedBurstSet();
        
        // If the command is to edit an existing row, simply edit the row.
        if  (getAction().equals(RECIPIENT_UPDATE)) {
			// Any action other than update or add, such as RECIPIENT_DELETE, is ignored and
			// commits nothing.
			burstSet.editRow(getRowKey(), columnMap);
		}
        
        // If the command is to add a new recipient, add the key/value
        // Map as a new row to the selected burst set (1 = before, 2 = after).
        else if (getAction().equals(RECIPIENT_ADD)) {
            // 1 inserts before the key row, 2 after; any setting other than ADD_BEFORE means
            // after.
            int beforeOrAfter = (getAddSetting().equals(ADD_BEFORE_SELECTED_ROW) ? 1 : 2);
        	burstSet.addRow(beforeOrAfter,getRowKey(), columnMap);
        }
	}

	/**
	 * This resets the state of this dialog form bean. Nothing needs to be
	 * cleared.
	 *
	 *  @param mapping The mapping used to select this instance.
	 *  @param request The servlet request we are processing.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}
	
    /**
     * Returns a string representation of this object for debugging purposes. 
     *
     * @return a string representation of this object
     */
    public String toString() {
        StringBuffer outStr = new StringBuffer(100);
        outStr.append("\n").append(getClass().getName()).append(" Content dump:")
        	.append("\n--------------------------------------")
        	.append("\n\taction= ").append(getAction())
        	.append("\n\tadd setting= ").append(getAddSetting())
        	.append("\n\trecipient list name= ").append(getRecipientListName())
        	.append("\n\tgroup data item list= ").append(getGroupBreakDataItemList())
        	.append("\n\tgroup value list= ").append(getGroupBreakValueList())
        	.append("\n\temail content=").append(getEmailContent())
        	.append("\n\tchannel content=").append(getChannelContent())
        	.append("\n--------------------------------------");
        return outStr.toString();
    }
    
    //
    // Getters and Setters
    //
	// The name of the recipient rule set definition for edit
	public void setRecipientListName(String recipientListName) {
		this._recipientListName = recipientListName;
	}
	public String getRecipientListName() {
		return _recipientListName;
	}
	
	public void setGroupBreakDataItemList(String[] groupBreakDataItemList) {
        this._groupBreakDataItemList = groupBreakDataItemList;
    }
    public String[] getGroupBreakValueList() {
        return _groupBreakValueList;
    }
    public void setGroupBreakValueList(String[] groupBreakValueList) {
        this._groupBreakValueList = groupBreakValueList;
    }
	public String[] getGroupBreakDataItemList() {
	    return _groupBreakDataItemList;
	}
	public String getGroupBreakDataItemAt(int index) {
	    // Bounds come from the data item list, so the value list is assumed to be at least as
	    // long.
	    if (index>=0 && index < getGroupBreakListSize()) {
	        return _groupBreakDataItemList[index];
	    }
	    return "";
	}
	public void setGroupBreakDataItemAt(int index, String dataItem) {
	    // Writes outside the range are silently ignored.
	    if (index >=0 && index < getGroupBreakListSize()) {
	        _groupBreakDataItemList[index] = dataItem;
	    }
	}
	public String getGroupBreakValueAt(int index) {
	    if (index>=0 && index < getGroupBreakListSize()) {
	        return _groupBreakValueList[index];
	    }
	    return "";
	}
	public void setGroupBreakValue(int index, String value) {
	    if (index >= 0 && index < getGroupBreakListSize()) {
	        _groupBreakValueList[index] = value;
	    }
	}

	public int getGroupBreakListSize() {
	    // A null list counts as zero group breaks, so the indexed accessors return empty strings.
	    return (_groupBreakDataItemList == null ? 0 : _groupBreakDataItemList.length);
	}
	
	public String getEmailContent() {
		return _emailContent;
	}	
	public void setEmailContent(String emailContent) {
		this._emailContent = emailContent;
	}

	public String getChannelContent() {
	    return _channelContent;
	}	
	public void setChannelContent(String channelContent) {
	    this._channelContent = channelContent;
	}
	
	// The location indicator where to insert the new recipient *relative to* 
	// the currently selectedBurstSet row if one exists. By default, the new edit recipient
	// dialog will present the ADD_AFTER as the preferred setting.
	public String getAddSetting() {
		return _addSetting;
	}

	public void setAddSetting(String addSetting) {
		this._addSetting = addSetting;
	}

	// The default action to take upon commit. 
	public String getAction() {
		return _action;
	}

	// The default action to take upon commit. 
	public void setAction(String action) {
		this._action = action;
	}
	
	// The key to be used for the row to be updated/added
	public String getRowKey() {
		return _rowKey;
	}	

	// The key to be used for the row to be updated/added
	public void setRowKey(String key) {
		this._rowKey = key;
	}
}
