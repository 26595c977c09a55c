/*
 * Rebuilds the user interface of a sort selector dialog for the current request. It swaps the
 * stock OK, Cancel and Help buttons for application buttons that keep the same ids, and points the
 * selector form at the sort action under the context path. It then lays out the selector panel
 * with a fixed HTML table template, which a static initializer builds once and every call shares.
 * Labels come from message keys resolved through the page context, so the work is redone when the
 * user's locale differs from the one stored on the selector.
 */
package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.html.Label;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class SortUtils
{
	/*
	 * HTML layout as table fragment.  Uses substitution parameters like the ones
	 * that might be used for the SortSelectorPanel.
	 */
	static final String SORT_DIALOG_TEMPLATE;
	/*
	 * Construct a StringBuffer and populate with the HTML layout keeping indenting
	 * to make it easier to make changes later.
	 */
	static
	{
		StringBuffer sb = new StringBuffer();
		// Three label rows are each followed by a row that pairs a choice box with a radio group:
		// one group for the sort-by key and two for the then-by keys, with spacer rows between the
		// groups.
		sb.append("<table summary=\"\" style=\"width: 100%;\">\n")
		.append("<tbody>\n")
		.append("\t<tr> <!-- sort by type -->\n")
		.append("\t\t<td>\n")
		.append("\t\t\t%SORTSELECTOR_SORT_BY_LABEL\n")
		.append("\t\t</td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t</tr>\n")
		.append("\t<tr valign=\"top\">\n")
		.append("\t\t<td style=\"width: 100%;\">\n")
		.append("\t\t\t%SORTSELECTOR_SORT_BY_CHOICEBOX\n")
		.append("\t\t</td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t\t<td style=\"width: 100%;\">\n")
		.append("\t\t\t%SORTSELECTOR_SORT_BY_RADIO\n")
		.append("\t\t</td>\n")
		.append("\t</tr>\n")
		.append("\t<tr> <!-- selector row spacer --> <td><span class=\"selectorRowSpacer\">&nbsp;</span></td></tr>\n")
		.append("\t<tr> <!-- first then by type -->\n")
		.append("\t\t<td>\n")
		.append("\t\t\t%SORTSELECTOR_THEN_BY_LABEL1\n")
		.append("\t\t</td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t</tr>\n")
		.append("\t<tr valign=\"top\">\n")
		.append("\t\t<td style=\"width: 100%;\">\n")
		.append("\t\t\t%SORTSELECTOR_THEN_BY_CHOICEBOX1\n")
		.append("\t\t</td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t\t<td style=\"width: 100%;\">\n")
		.append("\t\t\t%SORTSELECTOR_THEN_BY_RADIO1\n")
		.append("\t\t</td>\n")
		.append("\t</tr>\n")
		.append("\t<tr> <!-- selector row spacer --> <td><span class=\"selectorRowSpacer\">&nbsp;</span></td></tr>\n")
		.append("\t<tr> <!-- second then by type -->\n")
		.append("\t\t<td>\n")
		.append("\t\t\t%SORTSELECTOR_THEN_BY_LABEL2\n")
		.append("\t\t</td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t</tr>\n")
		.append("\t<tr valign=\"top\">\n")
		.append("\t\t<td style=\"width: 100%;\">\n")
		.append("\t\t\t%SORTSELECTOR_THEN_BY_CHOICEBOX2\n")
		.append("\t\t</td>\n")
		.append("\t\t<td><span class=\"selectorComponentSpacer\">&nbsp;</span></td>\n")
		.append("\t\t<td style=\"width: 100%;\">\n")
		.append("\t\t\t%SORTSELECTOR_THEN_BY_RADIO2\n")
		.append("\t\t</td>\n")
		.append("\t</tr>\n")
		.append("</tbody>\n")
		.append("</table>\n");

		// Built once when the class loads; the resulting string is immutable, so every panel
		// shares it.
		SORT_DIALOG_TEMPLATE = sb.toString();
	}

	/**
	 * This method sets up the style maps, the labels and the buttons.
	 *
	 * @param sortSelector The SortSelector component which was obtained from
	 *   the request scope.
	 * @param pageContext A JSP page context which represents the tag library context.
	 */
	public static void setupSelectorUi(SortSelector sortSelector, PageContext pageContext)
	{
		// The cast requires a servlet HTTP request, which the context path and session scope
		// lookups below need.
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		Locale userLocale = ViewUtils.getLocale(pageContext);
		Locale selectorLocale = sortSelector.getLocale();
		// Returns early, leaving every component as it is, only when the component under this key
		// is already a CitationButton and the user's locale matches the selector's; in any other
		// case the full setup runs.
		if ( (sortSelector.getComponent("SELECTOR_CONTAINER_HELP_BUTTON") instanceof CitationButton) &&
				userLocale.equals(selectorLocale) )
		{
			return;
		}

		Log logger = SessionScopeManager.getLog(request, SortUtils.class);
		logger.log(Log.DEBUG, "\n\n\n >>>>>>> Setting up WRS ui for Sort Selector\n\n\n");

		// Stores the user's locale on the selector, which the early-return check compares on later
		// calls.
		sortSelector.setLocale(userLocale);
		Form selectorForm = sortSelector.getFormObject();
		// With a context path of /app the action becomes /app/sort.do; an empty root context path
		// gives /sort.do.
		selectorForm.setAction(new StringBuffer().append(request.getContextPath()).append("/sort.do").toString());

		sortSelector.setTemplateKey("wrs_Dialog_Body_Wrapper");

		// One style object is shared by both field labels created below.
		ImmutableStyleInfo fieldLabelStyleInfo = new ImmutableStyleInfo("header");

		/*
		 * Construct a button for the OK button.
		 */
		BaseButton defaultButton = (BaseButton) sortSelector.getComponent("SELECTORCONTAINER_OK_BUTTON");
		// The replacement takes the stock button's id, so it keeps the name the selector uses for
		// that button.
		String name = defaultButton.getId();
		String msgKey = "ok.button.txt";
		String label = PagePropertyBean.getLabelWithMnemonic(pageContext, msgKey);
		// Builds the replacement from a localized label that includes the key's mnemonic, then
		// stores it under the same component key as the stock button.
		CitationButton newButton = CitationButton.createStandaloneButton(request, name, label, null);
		sortSelector.setComponent("SELECTORCONTAINER_OK_BUTTON", newButton);

		/*
		 * Construct a button for the Cancel button.
		 */
		defaultButton = (BaseButton) sortSelector.getComponent("SELECTORCONTAINER_CANCEL_BUTTON");
		name = defaultButton.getId();
		msgKey = "cancel.button.txt";
		label = PagePropertyBean.getLabelWithMnemonic(pageContext, msgKey);
		newButton = CitationButton.createStandaloneButton(request, name, label, null);
		sortSelector.setComponent("SELECTORCONTAINER_CANCEL_BUTTON", newButton);

		/*
		 * Construct a button for the Help button.
		 */
		defaultButton = (BaseButton) sortSelector.getComponent("SELECTORCONTAINER_HELP_BUTTON");
		// Help topic number handed to the help script builder below.
		int topicKey = 219;
		name = defaultButton.getId();
		String onClickHandler = HelpUtils.getLaunchHelpJavascript(request, topicKey);
		msgKey = "help.button.txt";
		label = PagePropertyBean.getLabelWithMnemonic(pageContext, msgKey);
		newButton = CitationButton.createStandaloneButton(request, name, label, null);
		// Only the Help button gets an explicit access key here, taken from the same message key
		// as its label.
		newButton.setAccessKey(PagePropertyBean.getMnemonic(pageContext, msgKey));
		// Clicking the Help button runs the script returned by the help utility for the topic key.
		newButton.setOnClick(onClickHandler);
		sortSelector.setComponent("SELECTORCONTAINER_HELP_BUTTON", newButton);


		/*
		 *  Setup of the DataSelectorPanel component
		 */
		SortSelectorPanel sortMainPanel = (SortSelectorPanel) sortSelector.getDataSelectorPanel();

		// Placeholders in the template, such as %SORTSELECTOR_SORT_BY_CHOICEBOX, name the panel
		// components it lays out.
		sortMainPanel.setTemplate(SORT_DIALOG_TEMPLATE);
		/*
		 * Update the "sort by" Label.
		 */
		BaseLabel sortByLabel = new Label();
		msgKey = "sort.sortByLabel.txt";
		// Plain message text without a mnemonic, unlike the button labels above.
		String labelText = PagePropertyBean.getMessage(pageContext, msgKey);
		sortByLabel.setText(labelText);
		sortByLabel.setStyleInfo(fieldLabelStyleInfo);
		sortMainPanel.setComponent("SORTSELECTOR_SORT_BY_LABEL", sortByLabel);

		BaseLabel thenByLabel = new Label();
		msgKey = "sort.thenByLabel.txt";
		labelText = PagePropertyBean.getMessage(pageContext, msgKey);
		thenByLabel.setText(labelText);
		thenByLabel.setStyleInfo(fieldLabelStyleInfo);
		sortMainPanel.setComponent("SORTSELECTOR_THEN_BY_LABEL", thenByLabel);

		// The choice boxes and radios already exist on the panel and only their styling changes
		// here, so these casts assume the panel's stock component types.
		ChoiceBox sortByChoice = (ChoiceBox) sortMainPanel.getComponent("SORTSELECTOR_SORT_BY_CHOICEBOX");
		ImmutableStyleInfo sortbyChoiceStyle = new ImmutableStyleInfo("sortSelectorDropdown");
		sortByChoice.setStyleInfo(sortbyChoiceStyle);

		ChoiceBox thenByChoice1 = (ChoiceBox) sortMainPanel.getComponent("SORTSELECTOR_THEN_BY_CHOICEBOX1");
		thenByChoice1.setStyleInfo(new ImmutableStyleInfo("sortSelectorDropdown"));

		// One label style object is shared by both radio groups and stored under the RADIO_LABEL
		// entry of each one's style map.
		ImmutableStyleInfo cbRadioLabelStyleInfo = new ImmutableStyleInfo("label");

		Radio cbRadio = (Radio)sortMainPanel.getComponent("SORTSELECTOR_SORT_BY_RADIO");
		cbRadio.getStyleMap().put("RADIO_LABEL", cbRadioLabelStyleInfo);

		Radio cbRadio1 = (Radio)sortMainPanel.getComponent("SORTSELECTOR_THEN_BY_RADIO1");
		cbRadio1.getStyleMap().put("RADIO_LABEL", cbRadioLabelStyleInfo);

		sortMainPanel.setComponent("SORTSELECTOR", sortMainPanel);

	}


}
