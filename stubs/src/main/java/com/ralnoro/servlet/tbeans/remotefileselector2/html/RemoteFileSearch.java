// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): the HTML search part of a file selector, with its fields, their labels and the show/hide button.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;

public class RemoteFileSearch extends BaseRemoteFileSearch {
	public RemoteFileSearch() {
		for (String k : new String[] { "RFS_SEARCHTEXT_LABEL", "RFS_SEARCHWHAT_LABEL", "RFS_SEARCHWHERE_LABEL", "RFS_SEARCHDATETIMELIMITS_LABEL", "RFS_SEARCHINTHELAST_LABEL" }) setComponent(k, new Label());
		for (String k : new String[] { "RFS_SEARCHTEXT_ENTRYFIELD", "RFS_SEARCHINTHELASTVALUE_ENTRYFIELD" }) setComponent(k, new TextEntry(k));
		for (String k : new String[] { "RFS_SEARCHWHAT_CHOICE", "RFS_SEARCHWHERE_CHOICE", "RFS_SEARCHDATETIMELIMITS_CHOICE", "RFS_SEARCHINTHELASTUNIT_CHOICE" }) setComponent(k, new ChoiceBox(k));
		setComponent("RFS_SEARCHSUBFOLDERS_SELECT", new CheckBox("RFS_SEARCHSUBFOLDERS_SELECT"));
		getExpandCollapseComponent().setComponent("EXPCOL_BUTTON", new Button("EXPCOL_BUTTON"));
	}
}
