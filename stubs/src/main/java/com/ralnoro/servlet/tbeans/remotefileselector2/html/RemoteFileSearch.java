// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): the HTML search part of a file selector, with its fields, their labels, their choices and the show/hide button; it posts its fields to the selector's search action, which runs the search on its model.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.Function;

import javax.swing.DefaultComboBoxModel;

import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;
import com.ralnoro.util.RBBase;

public class RemoteFileSearch extends BaseRemoteFileSearch {
	/** The values of the fixed choices: what is searched, which date, its unit (the unit's calendar field beside it). */
	private static final String[] WHAT = { "Name", "Desc", "Keywords" }, DATES = { "", "MODIFIED_DATE", "CREATED_DATE" }, UNITS = { "DAY", "WEEK", "MONTH", "YEAR" };
	private static final int[] UNIT_FIELDS = { Calendar.DAY_OF_YEAR, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR };
	private static final Texts TEXTS = new Texts();
	private String _searchURL;

	/** The platform's texts of the choices: the Resources bundle of this package. */
	private static final class Texts extends RBBase {
		String get(String key, Locale locale) { return _getStringResource(key.isEmpty() ? "ANY_DATE" : key, locale); }
	}

	public RemoteFileSearch() {
		for (String k : new String[] { "RFS_SEARCHTEXT_LABEL", "RFS_SEARCHWHAT_LABEL", "RFS_SEARCHWHERE_LABEL", "RFS_SEARCHDATETIMELIMITS_LABEL", "RFS_SEARCHINTHELAST_LABEL" }) setComponent(k, new Label());
		for (String k : new String[] { "RFS_SEARCHTEXT_ENTRYFIELD", "RFS_SEARCHINTHELASTVALUE_ENTRYFIELD" }) setComponent(k, new TextEntry(k));
		for (String k : new String[] { "RFS_SEARCHWHAT_CHOICE", "RFS_SEARCHWHERE_CHOICE", "RFS_SEARCHDATETIMELIMITS_CHOICE", "RFS_SEARCHINTHELASTUNIT_CHOICE" }) setComponent(k, new ChoiceBox(k));
		setComponent("RFS_SEARCHSUBFOLDERS_SELECT", new CheckBox("RFS_SEARCHSUBFOLDERS_SELECT"));
		getExpandCollapseComponent().setComponent("EXPCOL_BUTTON", new Button("EXPCOL_BUTTON"));
	}

	/**
	 * Sets up the search from the selector's folder: the choices (the fixed ones once; where: the folder and the folders
	 * above it) and the URL its fields are posted to, by the search button.
	 */
	public void prepare(String searchURL, String location) {
		_searchURL = searchURL;
		choices("RFS_SEARCHWHAT_CHOICE", WHAT);
		choices("RFS_SEARCHDATETIMELIMITS_CHOICE", DATES);
		choices("RFS_SEARCHINTHELASTUNIT_CHOICE", UNITS);
		DefaultComboBoxModel where = new DefaultComboBoxModel();
		for (String l = location; l != null && l.indexOf('/', l.indexOf("://") + 3) > 0; l = l.substring(0, l.lastIndexOf('/'))) where.addElement(new Item(l.substring(l.lastIndexOf('/') + 1), l));
		((BaseChoiceBox) getComponent("RFS_SEARCHWHERE_CHOICE")).setModel(where);
		BaseButton start = (BaseButton) getComponent("RFS_SEARCHSTART_BUTTON");
		if (start != null && start.getOnClick() == null) start.setOnClick("this.form.submit()");
	}

	private void choices(String key, String[] values) {
		BaseChoiceBox box = (BaseChoiceBox) getComponent(key);
		if (box.getModel().getSize() > 0) return;
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (String v : values) model.addElement(new Item(TEXTS.get(v, getLocale()), v));
		box.setModel(model);
	}

	/** Selects the choice of the value, if the list has it. */
	private void select(String key, String value) throws IOException {
		BaseChoiceBox box = (BaseChoiceBox) getComponent(key);
		for (int i = 0; i < box.getModel().getSize(); i++) if (((ItemInterface) box.getModel().getElementAt(i)).getValue().equals(value)) box.setSelectedIndex(i);
	}

	/**
	 * Runs the search of the posted field values (by field name) on the model, which then holds the files found; the
	 * fields keep the values. A date kind with a number of units searches from that long ago until now.
	 */
	public void search(Function<String, String> posted) throws Exception {
		String text = posted.apply("RFS_SEARCHTEXT_ENTRYFIELD"), dateType = posted.apply("RFS_SEARCHDATETIMELIMITS_CHOICE"), last = posted.apply("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD");
		boolean recursive = posted.apply("RFS_SEARCHSUBFOLDERS_SELECT") != null;
		((BaseTextEntry) getComponent("RFS_SEARCHTEXT_ENTRYFIELD")).setText(text);
		((BaseTextEntry) getComponent("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD")).setText(last);
		((BaseCheckBox) getComponent("RFS_SEARCHSUBFOLDERS_SELECT")).setSelected(recursive);
		for (String k : new String[] { "RFS_SEARCHWHAT_CHOICE", "RFS_SEARCHWHERE_CHOICE", "RFS_SEARCHDATETIMELIMITS_CHOICE", "RFS_SEARCHINTHELASTUNIT_CHOICE" }) select(k, posted.apply(k));
		Date start = null, end = null;
		if (dateType != null && !dateType.isEmpty() && last != null && !last.trim().isEmpty()) {
			Calendar c = Calendar.getInstance();
			end = c.getTime();
			c.add(UNIT_FIELDS[Math.max(0, java.util.Arrays.asList(UNITS).indexOf(posted.apply("RFS_SEARCHINTHELASTUNIT_CHOICE")))], -Integer.parseInt(last.trim()));
			start = c.getTime();
		}
		getModel().loadFileInfo(new RemoteFileSearchAttributes(text, posted.apply("RFS_SEARCHWHAT_CHOICE"), posted.apply("RFS_SEARCHWHERE_CHOICE"), recursive, dateType, start, end));
	}

	/** Writes the search as a form that sends its fields, with the search URL's parameters, to that URL. */
	public void write(PrintWriter out) throws IOException {
		if (!isVisible() || _searchURL == null) {
			super.write(out);
			return;
		}
		int q = _searchURL.indexOf('?');
		out.print("<form method=\"get\" action=\"" + escape(q < 0 ? _searchURL : _searchURL.substring(0, q)) + "\">");
		for (String p : q < 0 ? new String[0] : _searchURL.substring(q + 1).split("&")) {
			String[] nameValue = p.split("=", 2);
			out.print("<input type=\"hidden\" name=\"" + escape(URLDecoder.decode(nameValue[0], "UTF-8")) + "\" value=\"" + escape(nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "") + "\">");
		}
		super.write(out);
		out.print("</form>");
	}
}
