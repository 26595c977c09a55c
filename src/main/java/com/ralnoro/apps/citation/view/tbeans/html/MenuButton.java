package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.util.ThemeUtils;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

/**
 * The MenuButton class encapsulates the creation, configuration and retrieval of a menu button.
 */


public class MenuButton {

	/**
	 * This value is also joined into the JavaScript factory name, as "WrsMenuButton.create" + kind
	 * + "Button", so renaming it changes which function is called.
	 */
	public static final String KIND_PLAIN = "Plain";
	public static final String KIND_DROPDOWN = "Dropdown";

	/*
	 * The names of the dropdown image.
	 */
	public static final String DEFAULT_DROPDOWN_IMAGE_NAME = "dropdown_arrow";
	/**
	 * Used with setDropdownImageRoot; this root gets a state suffix, for example
	 * "down_arrow_disabled.gif".
	 */
	public static final String DEFAULT_DROPDOWN_IMAGE_ROOT_NAME = "down_arrow";

	public static final String DROPDOWN_IMAGE_SUFFIX_DEFAULT = "_default";
	public static final String DROPDOWN_IMAGE_SUFFIX_ROLLOVER = "_rollover";
	public static final String DROPDOWN_IMAGE_SUFFIX_DISABLED = "_disabled";
	/**
	 * Joined after the name as it is, so it must include the leading dot.
	 */
	public static final String DEFAULT_DROPDOWN_IMAGE_EXTENSION = ".gif";

	/*
	 * The default root style class.
	 */
	public static final String DEFAULT_STYLE_CLASS_ROOT_NAME = "menuButton";
	/**
	 * Joined straight onto the root class with no space, so a disabled button has the single class
	 * "menuButtonDisabled" in place of "menuButton".
	 */
	public static final String STYLE_CLASS_SUFFIX_DISABLED = "Disabled";

	// JavaBeans
	private String _name;
	private String _id;
	private String _kind;
	private String _buttonTextHtml;
	private String _styleClassRootName;
	private String _accessKey;
	private String _altText;
	private String _titleText;
	private String _tabindex = null;
	private boolean _disabled = false;
	
	private String _dropdownImageLocation = null;
	private String _dropdownImageName = null;
	private String _dropdownImageRootName = null;
	private String _dropdownImageExtension = null;


	/**
	 * Returns a plain menu button based on the specified arguments.
	 * 
	 * @param request
	 *            Used to extract wrsMessage properties.
	 * @param buttonName
	 *            The name of the button.
	 * @param buttonTextKey
	 *            The message key (wrsMessage) corresponding to the button text.
	 * @param buttonTooltipKey
	 *            The message key (wrsMessage) corresponding to the button tooltip text.
	 *            If buttonTooltipKey is empty, the title attribute is not set.
	 * @param buttonDisabled
	 *            Determines whether or not the button is by default disabled.
	 *            
	 * @return A MenuButton instance.
	 */
	public static MenuButton createPlainMenuButton(HttpServletRequest request, String buttonName, 
			String buttonTextKey, String buttonTooltipKey, boolean buttonDisabled) {
		
		MenuButton menuButton = new MenuButton();
		
		// Set the button name and id
		menuButton.setName(buttonName);
		// The id is the same as the name, and the name is also used as a JavaScript variable name,
		// so it must be a valid identifier.
		menuButton.setId(buttonName);

		// Set the kind of button
		menuButton.setKind(MenuButton.KIND_PLAIN);
		
		// Set the button text
		menuButton.setButtonTextHtml(PagePropertyBean.getLabelWithMnemonic(request, buttonTextKey));

		// Set the tooltip text based on the specified message key.
		if ( ! CommonUtils.isEmpty(buttonTooltipKey)) {
			// A null or empty tooltip key leaves the title null, and getHtml then leaves out the
			// title attribute.
			menuButton.setTitleText(PagePropertyBean.getLabel(request, buttonTooltipKey));
		}

		// Set the accesskey based on the button text mnemonic
		menuButton.setAccessKey(PagePropertyBean.getMnemonic(request, buttonTextKey));
		
		// Set the initial disabled state
		menuButton.setDisabled(buttonDisabled);
		
		// Set the root style class name to the default value
		menuButton.setStyleClassRootName(MenuButton.DEFAULT_STYLE_CLASS_ROOT_NAME);

		return menuButton;
	}

	/**
	 * Returns a dropdown menu button based on the specified arguments.
	 * 
	 * @param request
	 *            Used to extract wrsMessage properties.
	 * @param buttonName
	 *            The name of the button.
	 * @param buttonTextKey
	 *            The message key (wrsMessage) corresponding to the button text.
	 * @param buttonTooltipKey
	 *            The message key (wrsMessage) corresponding to the button tooltip text.
	 *            If buttonTooltipKey is empty, the title attribute is not set.
	 * @param buttonDisabled
	 *            Determines whether or not the button is by default disabled. 
	 *            
	 * @return A MenuButton instance.
	 */
	public static MenuButton createDropdownMenuButton(HttpServletRequest request, String buttonName, 
			String buttonTextKey, String buttonTooltipKey, boolean buttonDisabled) {
		
		MenuButton menuButton = new MenuButton();
		
		// Set the button name and id
		menuButton.setName(buttonName);
		menuButton.setId(buttonName);

		// Set the kind of button
		menuButton.setKind(MenuButton.KIND_DROPDOWN);
		
		// Set the button text
		menuButton.setButtonTextHtml(PagePropertyBean.getLabelWithMnemonic(request, buttonTextKey));

		// Set the tooltip text based on the specified message key.
		if ( ! CommonUtils.isEmpty(buttonTooltipKey)) {
			menuButton.setTitleText(PagePropertyBean.getLabel(request, buttonTooltipKey));
		}

		// Set the accesskey based on the button text mnemonic
		menuButton.setAccessKey(PagePropertyBean.getMnemonic(request, buttonTextKey));
		
		// Set the initial disabled state
		menuButton.setDisabled(buttonDisabled);
		
		// Set the root style class name to the default value
		menuButton.setStyleClassRootName(MenuButton.DEFAULT_STYLE_CLASS_ROOT_NAME);

		// Specify where the dropdown image comes from, along with its name and extension.
		// The image is then sourced as: (location)(name)(extension)
		menuButton.setDropdownImage(ThemeUtils.getImageDir(request), MenuButton.DEFAULT_DROPDOWN_IMAGE_NAME, MenuButton.DEFAULT_DROPDOWN_IMAGE_EXTENSION);

		return menuButton;
	}
	

	/**
	 * Constructs an empty MenuButton.
	 */
	protected MenuButton ( ) {
	}

	/**
	 * Sets the name of the menu button.
	 * @param name Button name.
	 */
	public void setName (String name) {
		_name = name;
	}

	/**
	 * Returns the name of the menu button.
	 * @return Button name.
	 */
	public String getName ( ) {
		return _name;
	}

	/**
	 * Sets the id of the menu button.
	 * @param id Button id.
	 */
	public void setId (String id) {
		_id = id;
	}

	/**
	 * Returns the id of the menu button.
	 * @return Button id.
	 */
	public String getId ( ) {
		return _id;
	}

	/**
	 * Sets the kind of the menu button.
	 * @param kind Type of menu button.
	 */
	protected void setKind (String kind) {
		_kind = kind;
	}

	/**
	 * Returns the kind of the menu button.
	 * @return Button kind.
	 */
	public String getKind ( ) {
		return _kind;
	}

	/**
	 * Sets the disabled state (true or false) of the menu button.
	 * @param disabled Button state.
	 */
	public void setDisabled (boolean disabled) {
		_disabled = disabled;
	}

	/**
	 * Returns the disabled state (true or false) of the menu button.
	 * @return Button state.
	 */
	public boolean getDisabled ( ) {
		return _disabled;
	}

	/**
	 * Sets the menu button text HTML snippet.
	 * @param buttonTextHtml Button text.
	 */
	public void setButtonTextHtml (String buttonTextHtml) {
		_buttonTextHtml = buttonTextHtml;
	}

	/**
	 * Returns the menu button text HTML snippet.
	 * @return Button text.
	 */
	public String getButtonTextHtml ( ) {
		return _buttonTextHtml;
	}

	/**
	 * Sets the root style class name of the menu button.
	 * @param styleClassRootName Style class root name.
	 */
	public void setStyleClassRootName (String styleClassRootName) {
		_styleClassRootName = styleClassRootName;
	}

	/**
	 * Returns the root style class name of the menu button.
	 * @return Style class root name.
	 */
	public String getStyleClassRootName ( ) {
		return _styleClassRootName;
	}
	
	/**
	 * Sets the accessibility key designated for the menu button.
	 * @param accessKey Hotkey.
	 */
	public void setAccessKey (String accessKey) {
		_accessKey = accessKey;
	}

	/**
	 * Returns the accessibility key designated for the menu button.
	 * @return Hotkey.
	 */
	public String getAccessKey ( ) {
		return _accessKey;
	}

	/**
	 * Sets the alt text of the dropdown arrow image.
	 * @param altText Alt text.
	 */
	public void setAltText (String altText) {
		_altText = altText;
	}

	/**
	 * Returns the alt text of the dropdown arrow image.
	 * @return Alt text.
	 */
	public String getAltText ( ) {
		return _altText;
	}

	/**
	 * Sets the title attribute for the menu button.
	 * @param titleText The tooltip HTML text.
	 */
	public void setTitleText (String titleText) {
		_titleText = titleText;
	}

	/**
	 * Returns the title attribute for the menu button.
	 * @return The tooltip HTML text.
	 */
	public String getTitleText ( ) {
		return _titleText;
	}

	/**
	 * Sets the tabindex of the menu button.
	 * @param tabindex The tabindex value.
	 */
	public void setTabindex (String tabindex) {
		_tabindex = tabindex;
	}

	/**
	 * Returns the tabindex of the menu button.
	 * @return The tabindex value.
	 */
	public String getTabindex ( ) {
		return _tabindex;
	}

	/**
	 * Sets the name, location, and extension of a dropdown arrow.
	 * The same image is used regardless of the button state.
	 * @param location The location of the dropdown arrow.
	 * @param name The name of the dropdown arrow.
	 * @param extension The file extension of the dropdown arrow.
	 */
	public void setDropdownImage (String location, String name, String extension) {
		// Setting the name clears the root name, so the arrow no longer changes with the button's
		// state.
		setDropdownImageLocation(location);
		setDropdownImageName(name);
		setDropdownImageExtension(extension);
	}

	/**
	 * Sets the root name, location, and extension of a dropdown arrow.
	 * This allows the states of the image to have different names,
	 * according to the naming convention.
	 * @param location The location of the dropdown arrow.
	 * @param rootName The root name of the dropdown arrow files.
	 * @param extension The file extension of the dropdown arrow files.
	 */
	public void setDropdownImageRoot (String location, String rootName, String extension) {
		setDropdownImageLocation(location);
		setDropdownImageRootName(rootName);
		setDropdownImageExtension(extension);
	}

	/**
	 * Sets the location of the dropdown arrow.
	 * @param imageLocation The location of the dropdown arrow.
	 */
	public void setDropdownImageLocation (String imageLocation) {
		_dropdownImageLocation = imageLocation;
	}

	/**
	 * Returns the location of the dropdown arrow.
	 * @return location The location of the dropdown arrow.
	 */
	public String getDropdownImageLocation ( ) {
		return _dropdownImageLocation;
	}

	/**
	 * Sets the name of a dropdown arrow and clears the root name.
	 * Use this method when creating a type of dropdown arrow that doesn't have
	 * states that follow the naming convention.
	 * @param imageName The name of the dropdown arrow.
	 */
	public void setDropdownImageName (String imageName) {
		_dropdownImageName = imageName;
		// The name and root name never both hold a value: each setter clears the other one, and
		// getHtml picks between them.
		_dropdownImageRootName = null;
	}

	/**
	 * Returns the name of a dropdown arrow.
	 * @return imageName The name of the dropdown arrow.
	 */
	public String getDropdownImageName ( ) {
		return _dropdownImageName;
	}

	/**
	 * Sets the root name of a dropdown arrow and clears the image name.
	 * The imagenaming derives from the convention:
	 *     (root)(state suffix)(image suffix)
	 * Use this method when creating a type of dropdown arrow that follows the
	 * normal naming convention.
	 * @param imageRootName The root name of the dropdown arrow.
	 */
	public void setDropdownImageRootName (String imageRootName) {
		_dropdownImageRootName = imageRootName;
		_dropdownImageName = null;
	}

	/**
	 * Returns the root name of a dropdown arrow.
	 * @return rootName The root name of the dropdown arrow.
	 */
	public String getDropdownImageRootName ( ) {
		return _dropdownImageRootName;
	}

	/**
	 * Set the file extension of a dropdown arrow.
	 * @param extension The file extension of the dropdown arrow.
	 */
	public void setDropdownImageExtension (String extension) {
		_dropdownImageExtension = extension;
	}

	/**
	 * Returns the file extension of a dropdown arrow.
	 * @return extension The file extension of the dropdown arrow.
	 */
	public String getDropdownImageExtension ( ) {
		return _dropdownImageExtension;
	}


	/**
	 * Returns the HTML representing the menu button.
	 * @return Menu Button HTML.
	 */
	public String getHtml ( ) {
		StringBuilder sb = new StringBuilder();
		
		// Values are written into the attributes without HTML escaping, so callers must pass
		// markup that is already safe to embed.
		sb.append("<button id=\"").append(getId()).append("\" ");
		sb.append("class=\"").append(getStyleClassRootName());
		// The disabled state is read when this method runs, so the HTML shows the state at render
		// time only.
		if (getDisabled()) {
			sb.append(MenuButton.STYLE_CLASS_SUFFIX_DISABLED);
		}
		sb.append("\" ");
		sb.append("type=\"button\" ");
		if (null != getAccessKey()) {
			sb.append("accesskey=\"").append(getAccessKey()).append("\" ");
		}
		if (null != getTabindex()) {
			sb.append("tabindex=\"").append(getTabindex()).append("\" ");
		}
		if (null != getTitleText()) {
			sb.append("title=\"").append(getTitleText()).append("\" ");
		}
		sb.append(">");
		sb.append(getButtonTextHtml());
		
		// If it's a drop down button, add an image for the dropdown arrow
		if (MenuButton.KIND_DROPDOWN.equals(getKind())) {
			sb.append("\n  <img ");
			sb.append("src=\"").append(getDropdownImageLocation());
			// With a root name, the image file follows the button state, for example
			// ".../down_arrow_default.gif". Otherwise the fixed name is used.
			if (null != getDropdownImageRootName()) {
				sb.append(getDropdownImageRootName());
				if (getDisabled()) {
					sb.append(MenuButton.DROPDOWN_IMAGE_SUFFIX_DISABLED);
				}
				else {
					// The rollover suffix is never emitted here; only the default and disabled
					// states are rendered.
					sb.append(MenuButton.DROPDOWN_IMAGE_SUFFIX_DEFAULT);
				}
			}
			else {
				// If neither a name nor a root name is set, the src contains the text "null".
				sb.append(getDropdownImageName());
			}
			sb.append(getDropdownImageExtension());
			sb.append("\" alt=\"");
			// The alt attribute is always written, empty when no alt text is set, so the image is
			// treated as decorative.
			if (null != getAltText()) {
				sb.append(getAltText());
			}
			sb.append("\" />");
		}

		sb.append("\n</button>\n");
		
		return sb.toString();
	}

	/**
	 * Returns the JavaScript needed to create menu button.
	 * @return Menu Button JavaScript.
	 */
	public String getJavascript ( ) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<script type=\"text/javascript\"> /*<![CDATA[*/");
		sb.append("\n  var ").append(getName()).append(" = ");
		// For a dropdown this gives "WrsMenuButton.createDropdownButton('id', 'menuButton')".
		sb.append("WrsMenuButton.create").append(getKind()).append("Button('");
		sb.append(getId()).append("', '").append(getStyleClassRootName()).append("');");
		sb.append("\n/*]]>*/ </script>\n");

		return sb.toString();
	}

	/**
	 * Returns the HTML and JavaScript representing the menu button.
	 * @return Menu Button HTML and JavaScript.
	 */
	public String toString() {
		return getHtml() + getJavascript();
	}

	/**
	 * Writes the HTML and JavaScript representing the menu button.
	 * @param out the Writer to write to.
	 * @throws IOException
	 */
	public void write(Writer out) throws IOException{
		// The HTML is written before the script, because the script looks up the button by its id.
		out.write(getHtml());
		out.write(getJavascript());
	}
	
}
