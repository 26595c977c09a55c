// Stand-in for the platform's prompts part: the list of the groups of a prompt panel, shown in a list box.
package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import java.util.List;
import javax.swing.DefaultListModel;

public class PromptGroupList extends BaseCompositeTransformation {
	public static final String LIST_BOX_VIEW = "LIST_BOX_VIEW";

	/** A list of the group labels. */
	public PromptGroupList(String id, List groupLabels) {
		super(id);
		ListBoxView lb = new ListBoxView(id + "_list");
		DefaultListModel m = new DefaultListModel();
		for (Object l : groupLabels) m.addElement(l);
		lb.setModel(m);
		setComponent(LIST_BOX_VIEW, lb);
	}

	public ListBoxView getListBoxView() {
		return (ListBoxView) getComponent(LIST_BOX_VIEW);
	}
}
