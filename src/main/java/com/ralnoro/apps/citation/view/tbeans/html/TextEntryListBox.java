package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.form.BaseListBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.ListBox;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;

public class TextEntryListBox extends BaseCompositeLayout
{
	public static final String CTRL_VALUE_INPUT 		        = "CTRL_VALUE_INPUT";
	public static final String CTRL_VALUE_LIST   		        = "CTRL_VALUE_LIST";
	public static final String CTRL_ADD_VALUE_BUTTON            = "CTRL_ADD_VALUE_BUTTON";
	public static final String CTRL_REMOVE_VALUES_BUTTON        = "CTRL_REMOVE_VALUES_BUTTON";
	public static final String CTRL_REMOVE_ALL_VALUES_BUTTON    = "CTRL_REMOVE_ALL_VALUES_BUTTON";

	private static final String _BASE_NAME = "TextEntryListBox_";
	private int                 _instanceId;
	private static int          _INSTANCE_COUNT = 0;

	private int                 _maxItemsAllowed = -1;
	private boolean             _sizeToFit = true;
	private String              _validationMethod = "";

	private static final String _DEFAULT_TEMPLATE;

	static boolean FORCE_INSTANTIATION_OF_INNER_CLASS;

	/**
	 * Runs once per class load: registers the script includes and builds the shared template used
	 * by every instance.
	 */
	static
	{
		// Registers citation_events.js under the placeholder class, then lists that class as a
		// dependency of citation_listTools.js so writeIncludes emits the events script before the
		// list tools script.
		JavaScriptIncludeHandler.addMapping(CitationEventsJScriptDependencyClass.class, "citation_events.js");
		JavaScriptIncludeHandler.addMapping(TextEntryListBox.class, "citation_listTools.js", new Class[] { CitationEventsJScriptDependencyClass.class });

		//
		// Build the default template for the composite.
		//
		StringBuilder b = new StringBuilder();
		b.append("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");          // Begin listTable

		// Top row:  Value input
		b.append("\n\t<tr>");                                                           // Begin row
		// Each %NAME marker is replaced by the component registered under the same constant, so
		// the constant names here must match those passed to setComponent.
		b.append("\n\t\t<td>%");
		b.append(CTRL_VALUE_INPUT);
		b.append("</td>");
		b.append("\n\t\t<td></td>");
		b.append("\n\t\t<td></td>");
		b.append("\n\t</tr>");                                                          // End row

		// Middle row:  Spacer row
		b.append("\n\t<tr>");                                                           // Begin row
		b.append("\n\t\t<td></td>");
		b.append("\n\t\t<td></td>");
		b.append("\n\t\t<td></td>");
		b.append("\n\t</tr>");                                                          // End row

		// Bottom row:  Value list and buttons
		b.append("\n\t<tr>");                                                           // Begin row
		b.append("\n\t\t<td>%");
		b.append(CTRL_VALUE_LIST);
		b.append("</td>");
		b.append("\n\t\t<td></td>");
		b.append("\n\t\t<td>");
		b.append("\n\t\t\t<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
		b.append("\n\t\t\t\t<tr>");
		b.append("\n\t\t\t\t\t<td>");
		b.append("\n\t\t\t\t\t%");
		b.append(CTRL_ADD_VALUE_BUTTON);
		b.append("\n\t\t\t\t\t</td>");
		b.append("\n\t\t\t\t</tr>");
		b.append("\n\t\t\t\t<tr>");
		b.append("\n\t\t\t\t\t<td>");
		b.append("\n\t\t\t\t\t%");
		b.append(CTRL_REMOVE_VALUES_BUTTON);
		b.append("\n\t\t\t\t\t</td>");
		b.append("\n\t\t\t\t</tr>");
		b.append("\n\t\t\t\t<tr>");
		b.append("\n\t\t\t\t\t<td>");
		b.append("\n\t\t\t\t\t%");
		b.append(CTRL_REMOVE_ALL_VALUES_BUTTON);
		b.append("\n\t\t\t\t\t</td>");
		b.append("\n\t\t\t\t</tr>");
		b.append("\n\t\t\t</table>");
		b.append("\n\t\t</td>");
		b.append("\n\t</tr>");                                                          // End row

		b.append("\n</table>");                                                         // End listTable

		_DEFAULT_TEMPLATE = b.toString();
		FORCE_INSTANTIATION_OF_INNER_CLASS = false;
	}

	public TextEntryListBox()
	{
		super();
		_instanceId = _generateInstanceId();
		// Gives each instance a distinct default name such as TextEntryListBox_0,
		// TextEntryListBox_1; write() uses this name as the JavaScript variable for the editor.
		setName(_BASE_NAME + _instanceId);
		_setInitialControlDefinitions();
		// The flag is always false after static initialization, so this branch only keeps a
		// reference to the inner class in the constructor.
		if (FORCE_INSTANTIATION_OF_INNER_CLASS)
		{
			new CitationEventsJScriptDependencyClass();
		}
	}

	/**
	 * Registers one control under each template key; element ids take the form NAME_ID, and
	 * write() later passes those ids to the JavaScript editor.
	 */
	private void _setInitialControlDefinitions()
	{
		//
		// Allocate the value input control.
		//
		TextEntry control = new TextEntry();
		control.setName(CTRL_VALUE_INPUT);
		control.setId(CTRL_VALUE_INPUT + "_ID");
		setComponent(CTRL_VALUE_INPUT, control);

		//
		// Allocate the value list control.
		//
		ListBox listBox = new ListBox();
		listBox.setName(CTRL_VALUE_LIST);
		listBox.setId(CTRL_VALUE_LIST + "_ID");
		setComponent(CTRL_VALUE_LIST, listBox);

		//
		// Allocate the add value button.
		//
		CitationButton button = new CitationButton(null);
		button.setName(CTRL_ADD_VALUE_BUTTON);
		setComponent(CTRL_ADD_VALUE_BUTTON, button);

		//
		// Allocate the remove values button.
		//
		button = new CitationButton(null);
		button.setName(CTRL_REMOVE_VALUES_BUTTON);
		setComponent(CTRL_REMOVE_VALUES_BUTTON, button);

		//
		// Allocate the remove all values button.
		//
		button = new CitationButton(null);
		button.setName(CTRL_REMOVE_ALL_VALUES_BUTTON);
		setComponent(CTRL_REMOVE_ALL_VALUES_BUTTON, button);
	}

	/**
	 * Synchronized so concurrent constructors never share an id; after Integer.MAX_VALUE the
	 * counter wraps to 0, so ids (and the generated names) can repeat only after that many
	 * instances.
	 */
	private static synchronized int _generateInstanceId()
	{
		int retval = _INSTANCE_COUNT;
		if (_INSTANCE_COUNT == Integer.MAX_VALUE)
		{
			_INSTANCE_COUNT = 0;
		}
		else
		{
			_INSTANCE_COUNT++;
		}
		return (retval);
	}

	/**
	 * Overrides super class and returns the default template for the object.
	 *
	 * @return The String that represents the default template for the <code>TextEntryListBox</code> object.
	 */
	public String getDefaultTemplate()
	{
		return (_DEFAULT_TEMPLATE);
	}

	/**
	 * Updates any labels that are locale sensitive if the locale of the object
	 * has been changed. This implementation overrides the super class method.
	 * This implementation modifies the button labels to match the locale.
	 */
	public void updateLocaleSensitiveInfo()
	{
		L10N rb = L10N.getL10N(getLocale());
		BaseButton b = (BaseButton)getComponent(CTRL_ADD_VALUE_BUTTON);
		if (b != null)
		{
			b.setLabel(rb.getString("wrs.view.tbeans.html.TextEntryListBox.addItem.label.txt"));
		}
		b = (BaseButton)getComponent(CTRL_REMOVE_VALUES_BUTTON);
		if (b != null)
		{
			b.setLabel(rb.getString("wrs.view.tbeans.html.TextEntryListBox.removeItems.label.txt"));
		}
		b = (BaseButton)getComponent(CTRL_REMOVE_ALL_VALUES_BUTTON);
		if (b != null)
		{
			b.setLabel(rb.getString("wrs.view.tbeans.html.TextEntryListBox.removeAllItems.label.txt"));
		}
	}

	/**
	 * Gets the maximum number of items allowed to be in the list.
	 *
	 * @return The maximum number of items allowed to be in the list.
	 */
	public int getMaximumItemsAllowed()
	{
		return (_maxItemsAllowed);
	}


	/**
	 * Sets the maximum number of items allowed to be in the list.
	 *
	 * @param max The maximum number of items allowed to be in the list.
	 */
	public void setMaximumItemsAllowed(int max)
	{
		_maxItemsAllowed = max;
	}


	/**
	 * Indicates whether or not the list box should be sized to fit the
	 * current page when it is loaded.  The default is <code>true</code>.
	 *
	 * @return <code>true</code> if this component should attempt to size the list box
	 * to fit the current page.  <code>false</code> otherwise.
	 */
	public boolean isSizeToFit()
	{
		return (_sizeToFit);
	}


	/**
	 * Determines if the list box should be sized to fit the current page when
	 * it is loaded.  The default is <code>true</code>.
	 *
	 * @param sizeToFit Pass <code>true</code> if this component should attempt to size
	 * the list box to fit the current page.  Otherwise, pass <code>false</code>.
	 */
	public void setSizeToFit(boolean sizeToFit)
	{
		_sizeToFit = sizeToFit;
	}


	/**
	 * Gets the name of the JavaScript validator used for the input field.
	 *
	 * @return The JavaScript method name for validating listContent.
	 */
	public String getValidationMethod()
	{
		return (_validationMethod);
	}


	/**
	 * Sets the name of the JavaScript validator used for the input field.
	 *
	 * @param methodName The JavaScript method name for validating listContent.
	 */
	public void setValidationMethod(String methodName)
	{
		_validationMethod = methodName;
	}


	/**
	 * This method writes out the HTML representation for the control to the
	 * <code>PrintWriter</code> object supplied.
	 * <p>
	 * This implementation sets JavaScript event handlers for the input text
	 * control, it does an include for the JavaScript to perform interactions with
	 * the user, and then writes out JavaScript to initialize the JavaScript
	 * classes for the current set of controls.
	 *
	 * @param out The <code>PrintWriter</code> object to which the HTML representation
	 * of the control should be written out.
	 * @exception IOException Thrown if an error occurs while trying to write
	 * to the <code>PrintWriter</code> object.
	 */
	public void write(PrintWriter out) throws IOException
	{
		//
		// Get the name of the composite control and the control so that the event
		// handlers can be set up appropriately.
		//
		String compositeName = getName();
		BaseTextEntry inputControl = (BaseTextEntry) getComponent(CTRL_VALUE_INPUT);

		//
		// Set the event handler to respond when the return key is pressed.
		//
		inputControl.setOnKeyPress(compositeName + ".performAddEventOnInputReturn(event);");

		// Set the focus event handler
		inputControl.setOnFocus(compositeName + "._clearSelections();");

		//
		// Handle any JavaScript for listeners registered that perform
		// validation of the input field.
		//
		String validationScript = "";
		if (!CommonUtils.isEmptyOrWhiteSpace(getValidationMethod()))
		{
			StringBuilder epilog = new StringBuilder();
			epilog.append("<script type=\"text/javascript\">");
			epilog.append("\tvar nameInput = document.getElementById('" + inputControl.getId() + "');");
			epilog.append("\tvar invalidCharacterListener = new " + getValidationMethod() + "(nameInput);");
			epilog.append("invalidCharacterListener.initialize();");
			epilog.append("</script>");
			validationScript = epilog.toString();
		}

		// The list box notifies the editor when its selection changes.
		BaseListBox listBox = (BaseListBox) getComponent(CTRL_VALUE_LIST);
		listBox.setOnChange( compositeName + ".selectionChanged();");

		// Need the button to pass the text input we are associated with to the function.
		BaseButton addBtn = (BaseButton) getComponent(CTRL_ADD_VALUE_BUTTON);
		addBtn.setOnClick(compositeName + ".performAddEvent(event);");

		// Need the button to pass the text listBox we are associated with to the function.
		BaseButton removeBtn = (BaseButton) getComponent(CTRL_REMOVE_VALUES_BUTTON);
		removeBtn.setOnClick(compositeName + ".performRemoveEvent(event);");

		// Need the button to pass the text listBox we are associated with to the function.
		BaseButton removeAllBtn = (BaseButton) getComponent(CTRL_REMOVE_ALL_VALUES_BUTTON);
		if(removeAllBtn != null)
		{
			removeAllBtn.setOnClick(compositeName + ".performRemoveAllEvent(event);");
		}

		//
		// Have the parent class write the control out, then add a JavaScript
		// block to the HTML.
		//
		super.write(out);
		// Emits the script includes for this class, with their dependencies ordered first, ahead
		// of the inline script that uses WRSTextListEditor.
		JavaScriptIncludeHandler.writeIncludes(out, TextEntryListBox.class, getRequest());
		StringBuilder jsBuffer = new StringBuilder();
		jsBuffer.append("\n<script type=\"text/javascript\">\n");
		// The composite's name doubles as a page-level JavaScript variable, which is why every
		// event handler set above calls methods on compositeName; the name must stay a valid
		// script identifier and unique per page.
		jsBuffer.append("\tvar " + compositeName + " = new WRSTextListEditor(\n");
		jsBuffer.append("\t\t\"" + inputControl.getId() + "\",\n");
		jsBuffer.append("\t\t\"" + listBox.getId() + "\",\n");
		jsBuffer.append("\t\t\"" + addBtn.getId() + "\",\n");
		jsBuffer.append("\t\t\"" + removeBtn.getId() + "\"");
		if (removeAllBtn != null)
		{
			jsBuffer.append(",\n");
			jsBuffer.append("\t\t\"" + removeAllBtn.getId() + "\"");
		}
		jsBuffer.append(");\n");
		// Configuration calls come after construction and before initialize(); sizeToFitOnLoad is
		// added only when isSizeToFit() is true.
		jsBuffer.append("\t" + compositeName + ".setMaxValuesAllowed(" + getMaximumItemsAllowed() + ");\n");
		jsBuffer.append("\t" + compositeName + ".initialize();\n");
		if (isSizeToFit())
		{
			jsBuffer.append("\t" + compositeName + ".sizeToFitOnLoad();\n");
		}

		jsBuffer.append("</script>");

		//
		// Append any validation JavaScript.
		//
		if (!CommonUtils.isEmptyOrWhiteSpace(validationScript))
		{
			jsBuffer.append(validationScript);
		}

		out.write(jsBuffer.toString());
	}

	/**
	 * Placeholder class used to register the citation events JavaScript file
	 * as a dependency of the list tools JavaScript file.
	 */
	private class CitationEventsJScriptDependencyClass
	{}
}
