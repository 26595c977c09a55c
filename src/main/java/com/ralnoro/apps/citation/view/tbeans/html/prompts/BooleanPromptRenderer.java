/*
 * Renders a yes/no prompt as a checkbox plus a hidden input that carries "TRUE" or "FALSE" under
 * the renderer's name. moveDataToView reads the prompt's first user response and sets up the
 * checkbox's name, selection, title and id. render then writes the layout, the prompt script
 * includes, the hidden field, and a script that links the checkbox to the hidden field through
 * cwBooleanPrompt. Both methods first run _ensureResponseEditorSet, so a checkbox is in place
 * before it is cast, and request and response are held only while render runs.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Checkbox-based renderer for prompts with possible boolean values.
 */
public class BooleanPromptRenderer extends AbstractPromptRenderer
{
	/**
	 * @param prompt
	 */
	public BooleanPromptRenderer(BooleanPromptInterface prompt)
	{
		super(prompt);
		_ensureResponseEditorSet();
	}

	/**
	 * Installs a new checkbox with no label text only when the current editor is not a
	 * BaseCheckBox, so an existing checkbox keeps its state across calls.
	 */
	private void _ensureResponseEditorSet()
	{
		Object responseEditor = getComponent(PROMPT_RESPONSE_EDITOR);
		if (!(responseEditor instanceof BaseCheckBox))
		{
			CheckBox cb = new CheckBox();
			cb.setText(null);
			setComponent(PROMPT_RESPONSE_EDITOR, cb);
		}
	}

	/**
	 * @param request
	 * @param response
	 * @param out
	 */
	public void render(
		HttpServletRequest request,
		HttpServletResponse response,
		Writer out)
		throws IOException
	{
		setRequest(request);
		setResponse(response);
		_ensureResponseEditorSet();
		String name = getName();
		CheckBox cb = (CheckBox)getComponent(PROMPT_RESPONSE_EDITOR);
		// The hidden field id is "id_" plus the renderer name, e.g. "id_PROMPT_RENDERER_3";
		// moveDataToView gives the checkbox the same stem with "_cb" added, so the two ids differ.
		String promptValueFieldId = filterHtmlAttribute("id_" + name);
		String cbId = cb.getId();
		// Selection is read before writing so the hidden field's first value matches what the
		// checkbox shows.
		boolean isSelected = cb.getSelected();
		
		write(out);

	    // Writes the script includes registered for AbstractPromptRenderer, which also bring in
	    // the events script it is mapped to depend on.
	    JavaScriptIncludeHandler.writeIncludes(
	        out,
	        AbstractPromptRenderer.class,
		     getRequest()
	    );

		
		String currentVal =
			(isSelected
				? "TRUE"
				: "FALSE");
		// The hidden input takes the renderer name, so its value is what the form submits for this
		// prompt; the script passes the checkbox, the hidden field and the "TRUE"/"FALSE" strings
		// to cwBooleanPrompt, and runs only when cwBooleanPrompt is not null.
		StringBuffer epilog = new StringBuffer()
			.append("\n<input type=\"hidden\" id=\"")
			.append(promptValueFieldId)
			.append("\" name=\"")
			.append(name)
			.append("\"").append(" value=\"")
			.append(currentVal)
			.append("\" />")
			.append("\n<script type=\"text/javascript\">")
			.append("\n\tif (cwBooleanPrompt != null)")
			.append("\n\t{")
			.append("\n\t\tvar boolPrompt = new cwBooleanPrompt( ")
			.append("document.getElementById(\"")
			.append(cbId)
			.append("\"), ")
			.append("document.getElementById(\"")
			.append(promptValueFieldId)
			.append("\"), ")
			.append("\"")
			.append("TRUE")
			.append("\", ")
			.append("\"")
			.append("FALSE")
			.append("\")")
			.append("; ")
			.append("\n\t}")
			.append("\n</script>");

		out.write(epilog.toString());
		// Request and response are cleared so the renderer does not keep them once rendering is
		// done.
		setRequest(null);
		setResponse(null);
	}

	/**
	 * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.AbstractPromptRenderer#moveDataToView()
	 */
	public void moveDataToView()
	{
		String name = getName();
		BooleanPromptInterface prompt = (BooleanPromptInterface)getPrompt();
		String[] responses = prompt.getUserResponses();
		// Checked only when a first response exists and equals "TRUE" ignoring case, e.g. "true"
		// checks the box while "yes", null or an empty array leaves it unchecked.
		boolean isSelected =
			responses.length > 0
				&& responses[0] != null
				&& "TRUE".equalsIgnoreCase(
					responses[0]);
		_ensureResponseEditorSet();
		BaseCheckBox cb = 
			(BaseCheckBox) getComponent(PROMPT_RESPONSE_EDITOR);
			// The checkbox name adds "_responseEditor" to the renderer name so it differs from the
			// hidden field that carries the submitted value.
			cb.setName(filterHtmlAttribute(name + "_responseEditor"));
			cb.setText(null);
			cb.setSelected(isSelected);
            cb.setTitle(filterHtmlAttribute(prompt.getDetails()));
            
            String cbId = "id_" + name + "_cb";
            cb.setId(filterHtmlAttribute(cbId));
	}

}
