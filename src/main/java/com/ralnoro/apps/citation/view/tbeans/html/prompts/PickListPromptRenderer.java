package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Single-value renderer that shows the prompt's candidate values in a choice box and keeps the
 * user's current response selected.
 */
public class PickListPromptRenderer extends AbstractPromptRenderer {

	/**
	 * Allows calling class to set association with prompt.
	 * 
	 * @param prompt prompt with which this object is associated.
	 */
	public PickListPromptRenderer(PromptInterface prompt) {
		super(prompt);
		_ensureComponentsSet();
	}

	/**
	 * Makes sure that response editor and its contained components exists.
	 */
	private void _ensureComponentsSet() {
		Object responseEditor = getComponent("PROMPT_EDITOR");
		if (!(responseEditor instanceof ChoiceBox)) {
			ChoiceBox cb = new ChoiceBox();
			cb.setModel(new DefaultComboBoxModel());
			setComponent("PROMPT_EDITOR", cb);
		}
	}

	/**
	 * Renders the prompt component to the writer.
	 * 
	 * @param request request being processed.
	 * @param response response being created.
	 * @param out the character stream to write response to.
	 * @throws IOException if an error occurs while rendering the component.
	 */
	public void render(HttpServletRequest request, HttpServletResponse response, Writer out) throws IOException {
		setRequest(request);
		setResponse(response);
		write(out);
		setRequest(null);
		setResponse(null);
	}

	public String toString() {
		// Debug dump of the selected index and every model value; it assumes all model elements
		// are ItemInterface.
		StringBuffer buffer = new StringBuffer("\n\t").append(this.getClass().getName()).append(":\n\t")
				.append("---------------------------");
		ChoiceBox cb = (ChoiceBox) getComponent("PROMPT_EDITOR");
		if (cb != null) {
			buffer.append("\n\t\tselectedIndex = ").append(cb.getSelectedIndex());
			ComboBoxModel model = cb.getModel();
			int size = model.getSize();
			for (int i = 0; i < size; i++) {
				ItemInterface modelItem = (ItemInterface) model.getElementAt(i);
				buffer.append("\n\t\tmodel value [").append(i).append("] = ").append(modelItem.getValue());
			}
		}
		return buffer.toString();
	}

	/**
	 * Moves the data to control, so that it can be rendered to the view.
	 */
	public void moveDataToView() {
		PromptInterface prompt = getPrompt();
		// Make sure the editor and its containing components exist
		_ensureComponentsSet();
		// Set up response choice box
		ChoiceBox cb = (ChoiceBox) getComponent("PROMPT_EDITOR");
		cb.setName(filterHtmlAttribute(getName()));
		DefaultComboBoxModel model = (DefaultComboBoxModel) cb.getModel();
		model.removeAllElements();
		PromptValue[] possibleValueItems = prompt.getResponseValueCandidateItems();
		int possibleValueCount = possibleValueItems.length;
		String[] attributeValues = getPrompt().getUserResponses();
		// Only the first response is used, filtered the same way as candidate values so that the
		// two can be compared.
		String selectedValue = !CommonUtils.isEmpty(attributeValues) ? filterHtmlAttribute(attributeValues[0]) : null;
		ItemInterface valueItem;
		String value;
		String valueLabel;
		PromptValue possibleValue;
		boolean selectedValueInModel = false;
		for (int i = 0; i < possibleValueCount; i++) {
			possibleValue = possibleValueItems[i];
			value = filterHtmlAttribute(possibleValue.getValue().toString());
			valueLabel = possibleValue.getLabel();
			// Sticky flag: once any candidate matches, it stays true for the rest of the loop.
			selectedValueInModel = CommonUtils.equalsConsiderNull(value, selectedValue) ? true : selectedValueInModel;
			valueItem = new Item(valueLabel, value);
			model.addElement(valueItem);
		}
		// Add the selected value if it's not a candidate.
		if (selectedValue != null && !selectedValueInModel) {
			valueItem = new Item(selectedValue, selectedValue);
			model.addElement(valueItem);
			selectedValueInModel = true;
		}
		try {
			if (selectedValueInModel) {
				// Selection is made by value string, while the model holds Item objects.
				cb.setSelectedItem(selectedValue);
			} else {
				// no selected or default value. So set the first value as currently selected value.
				cb.setSelectedIndex(model.getSize() > 0 ? 0 : -1);
			}
		} catch (Exception exc) {
			// Ignore; could occur if list is empty
		}
	}

	/**
	 * Returns a filter template, which may vary by type of prompt.
	 * 
	 * @see #DYNAMIC_PICKLIST_TEMPLATE
	 */
	public String getDefaultTemplate() {
		if (getPrompt().isValueGenerationDynamic()) {
			return DYNAMIC_PICKLIST_TEMPLATE;
		}
		// Builds "%PROMPT_EDITOR", a template that holds just the editor component.
		return new StringBuffer("%").append("PROMPT_EDITOR").toString();
	}

	/**
	 * Layout that places the editor next to the load-values button, used when values are generated
	 * dynamically.
	 */
	final static String DYNAMIC_PICKLIST_TEMPLATE = new StringBuffer()
			.append("\n<table id=\"dynamicPicklistTemplate\" border=\"0\" cellpadding=\"0\"")
			.append(" cellspacing=\"0\" summary=\"\" >")
			.append("\n    <tr>")
			.append("\n        <td nowrap=\"nowrap\">")
			.append("\n        %PROMPT_EDITOR")
			.append("\n        </td>")
			.append("\n        <td class=\"buttonSpacer\">&nbsp;</td>")
			.append("\n        <td nowrap=\"nowrap\">")
			.append("\n        %PROMPT_LOAD_VALUE_BUTTON").append("\n        </td>")
			.append("\n    </tr>").append("\n</table>").toString();
}
