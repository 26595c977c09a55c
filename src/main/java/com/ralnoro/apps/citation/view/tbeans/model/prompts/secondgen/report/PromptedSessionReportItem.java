/*
 * Wraps one prompted report item for a prompt session. The constructor stores the item as the user
 * object and installs a report-based group model factory bound to this wrapper, plus a new
 * GroupLabelManager for the session. ReportElementPromptSession later replaces that label manager
 * so every item it builds shares one.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedSessionItem;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.KeyManagerInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;

public class PromptedSessionReportItem extends DefaultPromptedSessionItem {

	public PromptedSessionReportItem(PromptedReportItem promptedReportItem, SessionScopeManager smgr) {
		super(promptedReportItem, smgr);

		setUserObject(promptedReportItem);
		setGroupModelFactory(new ReportBasedGroupModelFactory(this));
		setGroupLabelManager(new GroupLabelManager(smgr));
	}

	PromptedReportItem getPromptedReportItem() {
		// The cast holds as long as the user object set in the constructor is not replaced.
		return (PromptedReportItem) getUserObject();
	}

	/**
	 * Overridden so classes in this package, such as ReportElementPromptSession, can call it.
	 */
	protected void setGroupLabelManager(KeyManagerInterface groupLabelManager) {
		super.setGroupLabelManager(groupLabelManager);
	}


	/**
	 * Overridden so classes in this package, such as GroupBackedReportItemGroupModel, can reach
	 * the prompt context.
	 */
	protected WRSPromptContext getPromptContext() {
		return super.getPromptContext();
	}
}
