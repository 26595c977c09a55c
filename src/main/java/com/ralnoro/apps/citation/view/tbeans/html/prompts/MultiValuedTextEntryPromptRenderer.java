package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.view.tbeans.html.TextEntryListBox;
import com.ralnoro.servlet.tbeans.form.BaseListBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.DefaultComboBoxModel;

/**
 * Renders a prompt that allows multiple values.
 * 
 */
public class MultiValuedTextEntryPromptRenderer extends AbstractPromptRenderer {

	/**
	 * Allows calling class to set association with prompt.
	 * 
	 * @param prompt
	 *            prompt with which this object is associated.
	 */
	MultiValuedTextEntryPromptRenderer(PromptInterface prompt) {
		super(prompt);
		// Runs in the constructor so the editor and its list model exist before moveDataToView or
		// render is first called.
		_ensureComponentsSet();
	}

	/**
	 * Makes sure that response editor and its contained components exists.
	 */
	private void _ensureComponentsSet() {
		java.lang.Object editor = getComponent("PROMPT_EDITOR");
		// Replaces the editor only when the stored component is absent or of another type, so an
		// already configured TextEntryListBox is kept.
		if (!(editor instanceof TextEntryListBox)) {
			TextEntryListBox responseEditor = new TextEntryListBox();
			responseEditor.setValidationMethod("RemoveInvalidFilterChars");
			BaseListBox valueListBox = (BaseListBox) responseEditor.getComponent("CTRL_VALUE_LIST");
			// moveDataToView casts this model to DefaultComboBoxModel, so it must be set here
			// before any values are copied.
			valueListBox.setModel(new DefaultComboBoxModel());
			setComponent("PROMPT_EDITOR", responseEditor);
		}
	}

	/**
	 * Renders the prompt component to the writer.
	 * 
	 * @param request
	 *            request being processed.
	 * @param response
	 *            response being created.
	 * @param out
	 *            the character stream to write response to.
	 * @throws IOException
	 *             if an error occurs while rendering the component.
	 */
	public void render(HttpServletRequest request, HttpServletResponse response, Writer out) throws IOException {
		setRequest(request);
		setResponse(response);
		// Checked again because the editor component may have been replaced since construction;
		// the cast below relies on it.
		_ensureComponentsSet();
		write(out);
		JavaScriptIncludeHandler.writeIncludes(out, AbstractPromptRenderer.class, getRequest());
		TextEntryListBox responseEditor = (TextEntryListBox) getComponent("PROMPT_EDITOR");
		// The script names the prompt, the form and the editor so the client-side prompt object
		// can bind to the markup written just above.
		StringBuffer jsBuffer = new StringBuffer("\n<script type=\"text/javascript\">\n").append(
				"\n\tnew cwMultiValuedTextEntryPrompt('").append(filterHtmlAttribute(getName())).append("', '")
				.append(getFormName()).append("', ").append(filterHtmlAttribute(responseEditor.getName()))
				.append(");").append("\n</script>");
		out.write(jsBuffer.toString());
		// Request and response are cleared so the renderer keeps no reference to them after this
		// call.
		setRequest(null);
		setResponse(null);
	}

	/**
	 * Moves the data to control, so that it can be rendered to the view.
	 */
	public void moveDataToView() {
		PromptInterface prompt = getPrompt();
		// Make sure the editor and its containing components exist
		_ensureComponentsSet();
		// Set up response text entry box
		TextEntryListBox responseEditor = (TextEntryListBox) getComponent("PROMPT_EDITOR");
		BaseTextEntry valueInput = (BaseTextEntry) responseEditor.getComponent("CTRL_VALUE_INPUT");
		// Copy across the number of items allowed to the list. -1 means no limit
		valueInput.setMaximumLength(256);
		int maxValueCount = prompt.getMaximumResponses();
		// Both branches yield maxValueCount, so the prompt's limit, including -1, is passed
		// through unchanged.
		responseEditor.setMaximumItemsAllowed((maxValueCount != -1) ? maxValueCount : -1);
		// Make sure list box can have multiple selections
		BaseListBox valueListBox = (BaseListBox) responseEditor.getComponent("CTRL_VALUE_LIST");
		valueListBox.setMultipleSelections(true);
		// Reset list items
		DefaultComboBoxModel valueModel = (DefaultComboBoxModel) valueListBox.getModel();
		// Cleared first so that repeated calls do not pile up duplicate entries.
		valueModel.removeAllElements();
		String[] values = prompt.getUserResponses();
		// Throws NullPointerException if the prompt returns null responses, unlike
		// TextEntryPromptRenderer, which checks for null.
		int valueCount = values.length;
		for (int i = 0; i < valueCount; i++) {
			String allowedValue = values[i];
			valueModel.addElement(filterHtmlAttribute(allowedValue));
		}
	}
}
