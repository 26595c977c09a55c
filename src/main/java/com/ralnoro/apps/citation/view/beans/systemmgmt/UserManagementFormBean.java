/*
 * Holds the state of a Struts form for managing user sessions: a user count, a set of single
 * checkboxes, result message text, and two parallel arrays that back a per-session checkbox table.
 * A caller first obtains user info from getAllUsers and passes it to establishTableCheckboxes,
 * which sizes the checkbox array and fills the id array in the same order, so index i in one
 * matches index i in the other. reset clears only the single checkboxes, while resetAll also drops
 * the messages, the count and both arrays. hasMutatingDirective compares the form with the live
 * Optimizer setting, and toString builds a text dump of the content.
 */
package com.ralnoro.apps.citation.view.beans.systemmgmt;

import com.ralnoro.apps.citation.model.user.UserManagementAssistant;
import com.ralnoro.report.render.optimizer.Optimizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The UserManagementFormBean class
 */
public class UserManagementFormBean extends ActionForm {
	private int _numUsers;

	private boolean _allUsersChecked;
	private boolean _forceToLog;
	private boolean _userDetailsChecked;
	private boolean _logoffUsersChecked;
	private boolean _userProductOverrideToWRSChecked;
	private boolean _userProductOverrideToWRVChecked;
	private boolean _otherDebugStatsChecked;
	private boolean _emergencyMemoryReductionChecked;
	private boolean _queryOptimizerActiveChecked;
	private boolean _queryOptimizerShouldChange;
	/**
	 * Only resetAll clears this, not reset, so messages survive the per-request reset until the
	 * whole bean is reset.
	 */
	private String _resultMessages = ""; //$NON-NLS-1$
	/**
	 * Both arrays stay null until establishTableCheckboxes runs, and again after resetAll; while
	 * null, the indexed accessors throw NullPointerException.
	 */
	private boolean _sessionIndexChecked[];
	private int _sessionIndexIds[];

	/**
	 * Reset all content of this bean, including the resulting messages.
	 */
	public void resetAll() {
		_numUsers = 0;
		resetSingleCheckboxes();
		_resultMessages = ""; //$NON-NLS-1$
		_sessionIndexChecked = null;
		_sessionIndexIds = null;
	}

	/**
	 * Shared by reset and resetAll and sets all ten boolean flags to false; browsers send no
	 * parameter for an unchecked box, so clearing these before Struts populates the form is what
	 * lets an unchecked box read as false.
	 */
	private void resetSingleCheckboxes() {
		_queryOptimizerShouldChange = false;
		_queryOptimizerActiveChecked = false;
		_emergencyMemoryReductionChecked = false;
		_otherDebugStatsChecked = false;
		_userProductOverrideToWRVChecked = false;
		_userProductOverrideToWRSChecked = false;
		_logoffUsersChecked = false;
		_userDetailsChecked = false;
		_allUsersChecked = false;
		_forceToLog = false;
	}

	/**
	 * Reset the single checkboxes to their default values; the session index table is kept.
	 * 
	 * @param mapping
	 *            The mapping used to select this instance.
	 * @param request
	 *            The servlet request we are processing.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// The table arrays are kept so the indexed setter has an array to write into while the
		// form is populated; nulling them here would make setSessionIndexChecked(index, value)
		// throw.
		resetSingleCheckboxes();
	}

	public int getNumUsers() {
		return _numUsers;
	}

	public void setNumUsers(int numUsers) {
		_numUsers = numUsers;
	}

	public boolean isAllUsersChecked() {
		return _allUsersChecked;
	}

	public boolean getAllUsersChecked() {
		return _allUsersChecked;
	}

	public void setAllUsersChecked(boolean allUsersChecked) {
		_allUsersChecked = allUsersChecked;
	}

	public boolean isForceToLogChecked() {
		return _forceToLog;
	}

	public boolean getForceToLogChecked() {
		return _forceToLog;
	}

	public void setForceToLogChecked(boolean forceToLog) {
		_forceToLog = forceToLog;
	}

	public boolean isUserDetailsChecked() {
		return _userDetailsChecked;
	}

	public boolean getUserDetailsChecked() {
		return _userDetailsChecked;
	}

	public void setUserDetailsChecked(boolean userDetailsChecked) {
		_userDetailsChecked = userDetailsChecked;
	}

	public boolean isLogoffUsersChecked() {
		return _logoffUsersChecked;
	}

	public boolean isUserProductOverrideToWRSChecked() {
		return _userProductOverrideToWRSChecked;
	}

	public void setUserProductOverrideToWRSChecked(boolean userProductOverrideToWRS) {
		_userProductOverrideToWRSChecked = userProductOverrideToWRS;
	}

	public boolean isUserProductOverrideToWRVChecked() {
		return _userProductOverrideToWRVChecked;
	}

	public void setUserProductOverrideToWRVChecked(boolean userProductOverrideToWRV) {
		_userProductOverrideToWRVChecked = userProductOverrideToWRV;
	}

	public boolean getLogoffUsersChecked() {
		return _logoffUsersChecked;
	}

	public void setLogoffUsersChecked(boolean logoffUsersChecked) {
		_logoffUsersChecked = logoffUsersChecked;
	}

	public boolean isOtherDebugStatsChecked() {
		return _otherDebugStatsChecked;
	}

	public boolean getOtherDebugStatsChecked() {
		return _otherDebugStatsChecked;
	}

	public void setOtherDebugStatsChecked(boolean otherDebugStatsChecked) {
		_otherDebugStatsChecked = otherDebugStatsChecked;
	}

	public boolean isEmergencyMemoryReductionChecked() {
		return _emergencyMemoryReductionChecked;
	}

	public boolean getEmergencyMemoryReductionChecked() {
		return _emergencyMemoryReductionChecked;
	}

	public void setEmergencyMemoryReductionChecked(
			boolean emergencyMemoryReductionChecked) {
		_emergencyMemoryReductionChecked = emergencyMemoryReductionChecked;
	}

	public boolean isQueryOptimizerActiveChecked() {
		return _queryOptimizerActiveChecked;
	}

	public boolean getQueryOptimizerActiveChecked() {
		return _queryOptimizerActiveChecked;
	}

	public void setQueryOptimizerActiveChecked(
			boolean queryOptimizerActiveChecked) {
		_queryOptimizerActiveChecked = queryOptimizerActiveChecked;
	}

	public boolean isQueryOptimizerShouldChange() {
		return _queryOptimizerShouldChange;
	}

	public boolean getQueryOptimizerShouldChange() {
		return _queryOptimizerShouldChange;
	}

	public void setQueryOptimizerShouldChange(boolean queryOptimizerShouldChange) {
		_queryOptimizerShouldChange = queryOptimizerShouldChange;
	}

	public String getResultMessages() {
		return _resultMessages;
	}

	public void setResultMessages(String resultMessages) {
		_resultMessages = resultMessages;
	}

	public boolean[] getSessionIndexChecked() {
		return _sessionIndexChecked;
	}

	/**
	 * Index must lie within the array created by establishTableCheckboxes, otherwise
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean getSessionIndexChecked(int index) {
		return _sessionIndexChecked[index];
	}

	public void setSessionIndexChecked(boolean sessionIndexChecked[]) {
		_sessionIndexChecked = sessionIndexChecked;
	}

	public void setSessionIndexChecked(int index, boolean sessionIndexChecked) {
		_sessionIndexChecked[index] = sessionIndexChecked;
	}

	public int[] getSessionIndexIds() {
		return _sessionIndexIds;
	}

	public int getSessionIndexIds(int index) {
		return _sessionIndexIds[index];
	}

	/**
	 * Do we have a mutating directive?
	 * 
	 * @return true If the current state of the bean indicates a mutating state change is being made.
	 */
	public boolean hasMutatingDirective() {
		// The optimizer term is true when the checkbox differs from the current state: with the
		// optimizer on and the box unchecked, false != true yields true, but with both on it adds
		// nothing.
		return isEmergencyMemoryReductionChecked()
				|| isLogoffUsersChecked()
				|| isQueryOptimizerActiveChecked() != Optimizer.isOn();
	}

	public UserManagementAssistant.UserInfo[] getAllUsers() {
		return UserManagementAssistant.getAllUsersInfo();
	}

	/**
	 * Called after getAllUsers to create the table of check boxes from the returned list.
	 * 
	 * @param users
	 */
	public void establishTableCheckboxes(UserManagementAssistant.UserInfo[] users) {
		// A null users array throws here; an empty one gives zero-length arrays rather than null,
		// so the dump reports length (0).
		int len = users.length;
		// A fresh array starts all false, so every row begins unchecked and any earlier selections
		// are discarded.
		setSessionIndexChecked(new boolean[len]);
		int[] ids = new int[len];
		for (int i = 0; i < len; i++) {
			ids[i] = users[i].getUserNum();
		}
		// Stored directly because the ids have no setter; the two arrays always have equal length
		// after this call.
		_sessionIndexIds = ids;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer(500);

		// Shares the field dump with appendToStringWOPriorResults and adds only the result
		// messages at the end.
		appendToStringWOPriorResults(buf);
		buf.append("resultMessages\t\t= ").append(getResultMessages()).append("\n\t"); //$NON-NLS-1$ //$NON-NLS-2$

		return buf.toString();
	}

	public void appendToStringWOPriorResults(StringBuffer buf) {
		// Be careful, this may be called from inside a get method.
		try {
			buf.append(getClass().getName()).append("\n\tContent dump:").append(
					"\n\t").append("allUsers\t\t= ").append(isAllUsersChecked()).append(
					"\n\t").append("forceToLog\t\t= ")
					.append(isForceToLogChecked()).append("\n\t").append(
							"userDetails\t\t= ").append(isUserDetailsChecked())
					.append("\n\t").append("logoffUsers\t\t= ").append(
							isLogoffUsersChecked()).append("\n\t");
			// The WRS and WRV lines appear only when true, so a missing line in the dump means
			// false.
			if(isUserProductOverrideToWRSChecked()){
				buf.append("User Product Override WRS\t\t=").append(isUserProductOverrideToWRSChecked()).append(
					"\n\t");
			}
			if(isUserProductOverrideToWRVChecked()){
				buf.append("User Product Override WRV\t\t=").append(isUserProductOverrideToWRVChecked()).append(
					"\n\t");
			}
			buf.append("\n\t");

			// debug
			buf.append("other debug stats\t\t= ").append(
					isOtherDebugStatsChecked()).append("\n\t").append(
					"emergencyMemoryReduction\t\t= ").append(
					isEmergencyMemoryReductionChecked()).append("\n\t").append(
					"queryOptimizerActive\t\t= ").append(
					isQueryOptimizerActiveChecked()).append("\n\t");

			// The null case is reported separately because no table exists until
			// establishTableCheckboxes runs or after resetAll.
			boolean[] tableChecks = getSessionIndexChecked();
			if (tableChecks == null) {
				buf.append("Session Index Array NULL\n\t"); //$NON-NLS-1$
			} else {
				buf.append("Session Index length (").append(tableChecks.length)
						.append("), Session #s selected: "); //$NON-NLS-1$ //$NON-NLS-2$
				// Tracks whether any id was written, so the trailing separator is stripped only
				// when one exists.
				boolean needChop = false;
				for (int i = 0; i < tableChecks.length; i++) {
					if (tableChecks[i]) {
						// The id printed is the user number from the same index, not the index
						// itself.
						buf.append(getSessionIndexIds(i)).append(", "); //$NON-NLS-1$
						needChop = true;
					}
				}
				if (needChop) {
					// With ids 7 and 12 checked the buffer ends "7, 12, ", and removing two
					// characters leaves "7, 12".
					buf.setLength(buf.length() - 2); // Strip trailing comma-blank.
				}

				buf.append("\n\t"); //$NON-NLS-1$
			}
		} catch (RuntimeException e) {
			buf.append("Unexpected: ").append(e); //$NON-NLS-1$
		}
	}

}
