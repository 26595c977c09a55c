/*
 * Renders a free-text prompt as a text area named after the renderer. moveDataToView copies the
 * prompt's details into the title and its first user response, HTML-encoded, into the text. render
 * writes the layout and then a script that attaches a RemoveInvalidFilterChars listener to the
 * text area by its id. Request and response are held only while render runs.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.servlet.tbeans.form.html.TextArea;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements a Renderer for Multi Line Text Prompts
 */
public class MultiLineTextPromptRenderer extends AbstractPromptRenderer
{
	boolean _isModelSet = false;

	/**
	 * @param prompt
	 */
	public MultiLineTextPromptRenderer(MultiLineTextPromptInterface prompt)
	{
		super(prompt);
		_ensureResponseEditorSet();
	}

	/**
	 * Replaces the editor with an empty text area only when it is not already a TextArea, so the
	 * casts below succeed and an existing area is kept.
	 */
	private void _ensureResponseEditorSet()
	{
		Object responseEditor = getComponent(PROMPT_RESPONSE_EDITOR);
		if (!(responseEditor instanceof TextArea))
		{
			TextArea textArea = new TextArea();
			textArea.setText(null);
			setComponent(PROMPT_RESPONSE_EDITOR, textArea);
		}
	}

	/**
	 * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.AbstractPromptRenderer#render(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.io.Writer)
	 */
	public void render(
		HttpServletRequest request,
		HttpServletResponse response,
		Writer out)
		throws IOException
	{
		setRequest(request);
		setResponse(response);
		TextArea textArea = (TextArea) getComponent(PROMPT_RESPONSE_EDITOR);
		write(out);
		
		// The script finds the text area by its component id, so the id must be set before render
		// for the listener to attach.
		StringBuffer epilog = 
			new StringBuffer()
			.append("<script type=\"text/javascript\">")
			.append("\tvar nameInput = document.getElementById('")
			.append(textArea.getId())
			.append("');")
			.append("\tvar invalidCharacterListener = new RemoveInvalidFilterChars(nameInput);")
			.append("invalidCharacterListener.initialize();")
			.append("</script>");
		out.write(epilog.toString());
		
		setRequest(null);
		setResponse(null);
	}

	/**
	 * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.AbstractPromptRenderer#moveDataToView()
	 */
	public void moveDataToView()
	{
		MultiLineTextPromptInterface prompt =
			(MultiLineTextPromptInterface) getPrompt();

		// Make sure a text area exists to show the selected data.
		_ensureResponseEditorSet();
		TextArea responseEditor = (TextArea) getComponent(PROMPT_RESPONSE_EDITOR);
		responseEditor.setTitle(prompt.getDetails());
		responseEditor.setName(getName());
		String[] attributeValues = prompt.getUserResponses();
		String reValue;
		// A null or empty response array gives an empty text area; only the first response is
		// shown, e.g. {"abc", "def"} shows "abc".
		if (attributeValues != null && attributeValues.length > 0)
		{
			reValue = filterHtmlAttribute(attributeValues[0]);
		}
		else
		{
			reValue = "";
		}
		responseEditor.setText(reValue);
	}

}
