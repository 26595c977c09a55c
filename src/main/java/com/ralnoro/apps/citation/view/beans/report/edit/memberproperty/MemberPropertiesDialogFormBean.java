package com.ralnoro.apps.citation.view.beans.report.edit.memberproperty;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.MemberPropertyBean;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;
import com.ralnoro.apps.citation.util.Log;

/**
 * Form bean for the member properties dialog
 */
public final class MemberPropertiesDialogFormBean extends ActionForm {
	private List _availableMemberProperties = new ArrayList();

	private CitationTable _table = null;
	
	public static final String MEMBER_PROPERTY_SELECTED_STATE = "MEMBER_PROPERTY_SELECTED_STATE";
	
	public List getAvailableMemberProperties() {
		return _availableMemberProperties;
	}

	/**
	 * @param availableMemberProperties
	 */
	public void setAvailableMemberProperties(List availableMemberProperties) {
		this._availableMemberProperties = availableMemberProperties;
	}
	
	public CitationTable getTable() {
		return _table;
	}
	
	public void setTable(CitationTable table) {
		_table = table;
	}
	
	/**
	 * Builds the member property settings of every OLAP data item that has member properties
	 */
	public static List prepareMemberPropertyInfo(CitationVisualElement visualElement, boolean hiddenIncluded, SessionScopeManager sessionScopeManager) throws Exception{
		List availableMemberProperties = new ArrayList();
		// Non-OLAP elements always yield an empty list.
		if (visualElement.isOLAP()) {
			
			// Get all OLAP dibs -
			// - if hiddenIncluded is true, get all result set ones
			// - if hiddenIncluded is false get only visible result set ones
			Collection dibs = (hiddenIncluded? Arrays.asList(visualElement.getResultSetDataItems()) : visualElement.getVisibleResultSetDataItems());
			
			if (!CommonUtils.isEmpty(dibs)) {
				for (Iterator dibItor = dibs.iterator(); dibItor.hasNext();) {
					DataItemBean dib = (DataItemBean) dibItor.next();
					MemberPropertyBean[] diMemberProperties = dib.getAvailableMemberProperties(sessionScopeManager); 
					if (!CommonUtils.isEmpty(diMemberProperties)) {
						DataItemMemberPropertySettings diMpSettings = _prepareDataItemMemberPropertySettings(dib, diMemberProperties);
						// A data item is added only when it has at least one defined member
						// property, so an empty result means none are available.
						availableMemberProperties = CommonUtils.nonNull(availableMemberProperties);						
						availableMemberProperties.add(diMpSettings);
					}
				}
			}
		}
		return availableMemberProperties;
	}
	
	
	/**
	 * Prepares and returns a data DataItemMemberPropertySettings object
	 * @param dib
	 * @param diMemberProperties
	 */
	private static DataItemMemberPropertySettings _prepareDataItemMemberPropertySettings(DataItemBean dib, MemberPropertyBean[] diMemberProperties) throws Exception {
		DataItemMemberPropertySettings diMpSettings = new DataItemMemberPropertySettings(dib);
		MemberPropertyBean[] orderedMemberProperties = diMemberProperties;
		List selectedMemberPropertyNameList = dib.getDataItem().getMemberProperties(); 
		
		String[] selectedMemberPropertyNames = CommonUtils.EMPTY_STRING_ARRAY;
		
		if (!CommonUtils.isEmpty(selectedMemberPropertyNameList) && !CommonUtils.isEmpty(diMemberProperties)) {
			// Names with no matching defined property still end up in the selected names array,
			// though they are never placed in the ordered list.
			selectedMemberPropertyNames = (String[]) selectedMemberPropertyNameList.toArray(new String[selectedMemberPropertyNameList.size()]); 
			List orderedList = ListFactory.newList(diMemberProperties.length);
			// Selected items first, in the order of the selection
			for (Iterator nameItor = selectedMemberPropertyNameList.iterator(); nameItor.hasNext();) {
				String mpName = (String) nameItor.next();
				for (int i = 0; i < diMemberProperties.length; i++) {
					MemberPropertyBean mpBean = diMemberProperties[i];
					if (mpName.equals(mpBean.getName())) {
						// The selected flag is stored on the bean itself, so the second loop can
						// tell which beans were already placed in the list.
						mpBean.setTransientProperty(MEMBER_PROPERTY_SELECTED_STATE, Boolean.TRUE);
						orderedList.add(mpBean);
					}
				}
			}
			/* Store the available items (i.e. non-selected at the present) now */
			for (int i = 0; i < diMemberProperties.length; i++) {
				MemberPropertyBean mpBean = diMemberProperties[i];
				// Anything not flagged TRUE is explicitly set to FALSE, so a stale TRUE from an
				// earlier call is cleared only for properties placed here.
				if (!Boolean.TRUE.equals(mpBean.getTransientProperty(MEMBER_PROPERTY_SELECTED_STATE))) {
					mpBean.setTransientProperty(MEMBER_PROPERTY_SELECTED_STATE, Boolean.FALSE);
					orderedList.add(mpBean);
				}
			}

			// Sized to all defined properties; if a selected name matched two beans, the list is
			// longer and toArray returns a new, larger array, which is used instead.
			orderedMemberProperties = new MemberPropertyBean[diMemberProperties.length];
			orderedMemberProperties = (MemberPropertyBean[]) orderedList.toArray(orderedMemberProperties);
		}

		diMpSettings.setDefinedMemberProperties(orderedMemberProperties);
		diMpSettings.setSelectedMemberPropertyNames(selectedMemberPropertyNames);

		return diMpSettings;
	}
	
	/**
	 * Checks and reports of whether any member properties exists on the given
	 * visual element
	 * @param visualElement
	 * @param hiddenIncluded whether hidden data items are also checked
	 */
	public static boolean isMemberPropertyAvailable(CitationVisualElement visualElement, boolean hiddenIncluded, SessionScopeManager sessionManager) {
		try {
			return !CommonUtils.isEmpty(prepareMemberPropertyInfo(visualElement, hiddenIncluded, sessionManager));
		} catch (RuntimeException rtExc) {
			// Runtime exceptions propagate; only checked exceptions are logged and treated as "no
			// member properties".
			throw rtExc;
		} catch (Exception exc) {
			sessionManager.getLog(MemberPropertiesDialogFormBean.class).log(Log.WARN, exc);
			return false;
		}
	}
}
