package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Single-line text renderer for prompts that have no candidate values.
 */
public class TextEntryPromptRenderer extends AbstractPromptRenderer {

	/**
	 * Indicates whether the model has already been set.
	 */
	boolean _isModelSet = false;

	/**
	 * Sets the prompt with which this renderer is associated.
	 * 
	 * @param prompt the prompt with which this renderer is associated.
	 */
	public TextEntryPromptRenderer(PromptInterface prompt) {
		super(prompt);
		_ensureResponseEditorSet();
	}

	/**
	 * Ensures that the response editor exists and has been initialized at least with defaults.
	 */
	private void _ensureResponseEditorSet() {
		Object responseEditor = getComponent("PROMPT_EDITOR");
		// Same reuse rule as the other renderers: an existing TextEntry is kept as it is.
		if (!(responseEditor instanceof TextEntry)) {
			TextEntry textEntry = new TextEntry();
			textEntry.setText(null);
			setComponent("PROMPT_EDITOR", textEntry);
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
		// Render TextEntry and ensure javascript ends up in output
		BaseTextEntry textEntry = (BaseTextEntry) getComponent("PROMPT_EDITOR");
		write(out);
		// Add script to create character filter
		StringBuffer epilog = new StringBuffer().append("<script type=\"text/javascript\">")
				.append("\tvar nameInput = document.getElementById('").append(textEntry.getId()).append("');")
				.append("\tvar invalidCharacterListener = new RemoveInvalidFilterChars(nameInput);").append(
						"invalidCharacterListener.initialize();").append("</script>");
		out.write(epilog.toString());
		setRequest(null);
		setResponse(null);

	}

	/**
	 * Moves the data to control, so that it can be rendered to the view.
	 */
	public void moveDataToView() {

		PromptInterface prompt = getPrompt();
		_ensureResponseEditorSet();
		BaseTextEntry responseEditor = (BaseTextEntry) getComponent("PROMPT_EDITOR");
		// Set the tip of the prompt text input.
		responseEditor.setTitle(prompt.getDetails());
		responseEditor.setName(getName());
		// Same 256-character limit as the multi-valued text entry input.
		responseEditor.setMaximumLength(256);
		String[] userResponses = prompt.getUserResponses();
		String reValue;
		if (userResponses != null && userResponses.length > 0) {
			// Only the first response is shown, since this editor holds a single value.
			reValue = filterHtmlAttribute(userResponses[0]);
		} else {
			// display empty String when responses are null or empty
			reValue = "";
		}
		responseEditor.setText(reValue);
	}
}
