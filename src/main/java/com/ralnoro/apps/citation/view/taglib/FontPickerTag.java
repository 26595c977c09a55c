package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.ColorPicker;
import com.ralnoro.servlet.tbeans.html.FontPicker;
import com.ralnoro.servlet.tbeans.models.FontPickerModel;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;
import com.ralnoro.apps.citation.util.Log;

public class FontPickerTag extends TagSupport {

  /**
   * This is a fixed serial version for the handler, which TagSupport makes serializable.
   */
  static final long serialVersionUID = 420L;

  // Template file name used for the font picker. This is
  // an attribute of this tag that can be set externally.
  private String _templateFileName = null;

  // Boolean flag to enable font picker tag.
  private boolean _enableFontPicker = true;

  // Boolean flags indicating what components of the font picker to display.
  private boolean _displayUnderline = true;
  private boolean _displayBold = true;
  private boolean _displayItalic = true;
  private boolean _displayFontNames = true;
  private boolean _displayFontSizes = true;
  private boolean _displayTextAlign = true;
  private boolean _displayPreviewText = true;
  private boolean _displayForegroundColors = true;
  private boolean _displayBackgroundColors = true;
  
  // String representing id for font picker. If this is not explicitly
  // set then it is built from _fontNameProperty plus "_Obj".
  private String _fontPickerId = null;
  
  // String representing id for div associated to sample text.
  private String _sampleTextDivId = null;

  // Attributes indicating properties of bean to extract font info.
  private String _fontNameProperty = null;
  // Font-family default property. This applies when we want to override
  // the "default" option for the "Font Name" dropdown. The value
  // associated with this will determine the default display
  // for the "Font Name" dropdown.
  private String _fontFamilyDefaultProperty = null;
  private String _fontSizeProperty = null;
  private String _fontWeightProperty = null;
  private String _fontStyleProperty = null;
  private String _textDecorationProperty = null;
  private String _textAlignProperty = null;
  private String _foregroundColorProperty = null;
  private String _backgroundColorProperty = null;
  
  // Attributes to extract font info 
  private String _beanName = null;
  private String _beanScope = null;
  
  /**
   * The font type selects server or client font lists. It is compared to SERVER_FONTS ignoring
   * case, and null falls back to the client branch.
   */
  private String _fontType = null;
  
  private String _foregroundColorDisplayWidth = null;
  private String _backgroundColorDisplayWidth = null;
  
  /**
   * This value is read from the bean during doEndTag and may be blanked there before the name list
   * is built.
   */
  private String _currentFontName;
  private String _fontFamilyDefault;
  
  // Constants for font type attribute.
  public static final String DEFAULT = "default";
  /**
   * Only SERVER_FONTS is tested. DEFAULT, CLIENT_FONTS and any other value all take the same
   * branch.
   */
  public static final String SERVER_FONTS = "server";
  public static final String CLIENT_FONTS = "client";
  
  /*
   ******************************************************************
   *  Getter/Setter methods for tag attributes
   ******************************************************************
   */

  /**
   * Sets the templateFileName used to load the body html file for the font picker
   * @param templateFile String representing the template file name
   */
  public void setTemplateFileName (String templateFile) {
    _templateFileName = templateFile;
  }

  /**
   * Returns the templateFileName attribute of this tag.
   *
   * @return String representing the template file name
   */

  public String getTemplateFileName() {
    return _templateFileName;
  }

  /**
   * Sets boolean to enable/disable font picker components.
   */
  public void setEnabled(boolean  enableFontPicker) {
    _enableFontPicker = enableFontPicker;
  }

  /**
   * Gets boolean that enables/disables font picker components.
   */
  public boolean getEnabled() {
    return _enableFontPicker;
  }

  /**
   * Sets the font picker id.
   *
   * @param fontPickerId String representing the font picker id.
   */
  public void setId( String fontPickerId ) {
    // This overrides the id that would otherwise be derived from the font name property.
    _fontPickerId = fontPickerId;
  }

  /**
   * Gets the font picker id.
   *
   * @return String representing the font picker id.
   */
  public String getId() {
    return _fontPickerId;
  }

  /**
   * Sets boolean to show/hide the font name component.
   */
  public void setDisplayFontNames(boolean displayFontNames) {
    _displayFontNames = displayFontNames;
  }

  /**
   * Gets boolean that shows/hides the font name component.
   */
  public boolean getDisplayFontNames() {
    return _displayFontNames;
  }

  /**
   * Sets boolean to show/hide the font size component.
   */
  public void setDisplayFontSizes(boolean displayFontSizes) {
    _displayFontSizes = displayFontSizes;
  }

  /**
   * Gets boolean that shows/hides the font size component.
   */
  public boolean getDisplayFontSizes() {
    return _displayFontSizes;
  }

  /**
   * Sets boolean to show/hide the text align components.
   */
  public void setDisplayTextAlign(boolean displayTextAlign) {
    _displayTextAlign = displayTextAlign;
  }

  /**
   * Gets boolean that shows/hides the text align components.
   */
  public boolean getDisplayTextAlign() {
    return _displayTextAlign;
  }

  /**
   * Sets boolean to show/hide the bold component.
   */
  public void setDisplayBold(boolean displayBold) {
    _displayBold = displayBold;
  }

  /**
   * Gets boolean that shows/hides the bold component.
   */
  public boolean getDisplayBold() {
    return _displayBold;
  }

  /**
   * Sets boolean to show/hide the italic component.
   */
  public void setDisplayItalic(boolean displayItalic) {
    _displayItalic = displayItalic;
  }

  /**
   * Gets boolean that shows/hides the italic component.
   */
  public boolean getDisplayItalic() {
    return _displayItalic;
  }

  /**
   * Sets boolean to show/hide the underline component.
   */
  public void setDisplayUnderline(boolean displayUnderline) {
    _displayUnderline = displayUnderline;
  }

  /**
   * Gets boolean that shows/hides the underline component.
   */
  public boolean getDisplayUnderline() {
    return _displayUnderline;
  }

  /**
   * Sets boolean to enable/disable text foreground colors.
   */
  public void setDisplayForegroundColors(boolean displayForegroundColors) {
    _displayForegroundColors = displayForegroundColors;
  }

  /**
   * Gets boolean to enable/disable text foreground colors.
   */
  public boolean getDisplayForegroundColors() {
    return _displayForegroundColors;
  }

  /**
   * Gets boolean to enable/disable text background colors.
   */
  public boolean getDisplayBackgroundColors() {
    return _displayBackgroundColors;
  }

  /**
   * Sets boolean to enable/disable text background colors.
   */
  public void setDisplayBackgroundColors(boolean displayBackgroundColors) {
    _displayBackgroundColors = displayBackgroundColors;
  }

  /**
   * Gets boolean to enable/disable text preview pane.
   */
  public boolean getDisplayPreviewText() {
    return _displayPreviewText;
  }

  /**
   * Sets boolean to enable/disable text preview pane.
   */
  public void setDisplayPreviewText(boolean displayPreviewText) {
    _displayPreviewText = displayPreviewText;
  }

  /**
   * Sets the font picker bean property for font names.
   */
  public void setFontNameProperty(String fontNameProperty) {
    _fontNameProperty = fontNameProperty;
  }

  /**
   * Gets the font picker bean property for font names.
   */
  public String getFontNameProperty() {
    return _fontNameProperty;
  }

  /**
   * Sets the font picker bean property for 'font-family default'.
   */
  public void setFontFamilyDefaultProperty(String fontFamilyDefaultProperty) {
    _fontFamilyDefaultProperty = fontFamilyDefaultProperty;
  }

  /**
   * Gets the font picker bean property for 'font-family default'.
   */
  public String getFontFamilyDefaultProperty() {
    return _fontFamilyDefaultProperty;
  }

  /**
   * Sets the font picker bean property for font sizes.
   */
  public void setFontSizeProperty(String fontSizeProperty) {
    _fontSizeProperty = fontSizeProperty;
  }

  /**
   * Gets the font picker bean property for font sizes.
   */
  public String getFontSizeProperty() {
    return _fontSizeProperty;
  }

  /**
   * Sets the font picker bean property for font weight.
   */
  public void setFontWeightProperty(String fontWeightProperty) {
    _fontWeightProperty = fontWeightProperty;
  }

  /**
   * Gets the font picker bean property for font weight.
   */
  public String getFontWeightProperty() {
    return _fontWeightProperty;
  }

  /**
   * Sets the font picker bean property for font style.
   */
  public void setFontStyleProperty(String fontStyleProperty) {
    _fontStyleProperty = fontStyleProperty;
  }

  /**
   * Gets the font picker bean property for font style.
   */
  public String getFontStyleProperty() {
    return _fontStyleProperty;
  }

  /**
   * Sets the font picker bean property for text decoration.
   */
  public void setTextDecorationProperty(String textDecorationProperty) {
    _textDecorationProperty = textDecorationProperty;
  }

  /**
   * Gets the font picker bean property for text decoration.
   */
  public String getTextDecorationProperty() {
    return _textDecorationProperty;
  }

  /**
   * Sets the font picker bean property for text align.
   */
  public void setTextAlignProperty(String textAlignProperty) {
    _textAlignProperty = textAlignProperty;
  }

  /**
   * Gets the font picker bean property for text align.
   */
  public String getTextAlignProperty() {
    return _textAlignProperty;
  }

  /**
   * Sets the font picker bean property for foreground color.
   */
  public void setForegroundColorProperty(String foregroundColorProperty) {
    _foregroundColorProperty = foregroundColorProperty;
  }

  /**
   * Gets the font picker bean property for foreground color.
   */
  public String getForegroundColorProperty() {
    return _foregroundColorProperty;
  }

  /**
   * Sets the font picker bean property for background color.
   */
  public void setBackgroundColorProperty(String backgroundColorProperty) {
    _backgroundColorProperty = backgroundColorProperty;
  }

  /**
   * Gets the font picker bean property for background color.
   */
  public String getBackgroundColorProperty() {
    return _backgroundColorProperty;
  }

  /**
   * Sets the font picker bean name.
   *
   * @param beanName String representing the font picker bean name.
   */
  public void setBeanName( String beanName ) {
    _beanName  = beanName;
  }

  /**
   * Gets the font picker bean name.
   *
   * @return String representing the font picker bean name.
   */
  public String getBeanName() {
    return _beanName;
  }

  /**
   * Sets the font picker bean scope.
   *
   * @param beanScope String representing the font picker bean scope.
   */
  public void setBeanScope( String beanScope ) {
    _beanScope = beanScope;
  }

  /**
   * Gets the font picker bean scope.
   *
   * @return String representing the font picker bean scope.
   */
  public String getBeanScope() {
    return _beanScope;
  }

  /**
   * Sets the font type.
   *
   * @param fontType String representing the font type
   */
  public void setFontType(String fontType) {
    _fontType = fontType;
  }

  /**
   * Gets the font type.
   *
   * @return String representing the font type
   */
  public String getFontType() {
    return _fontType;
  }

  /**
   * Sets the display width for the foreground color component.
   *
   * @param foregroundColorDisplayWidth String representing the foregroundColorDisplayWidth.
   */
  public void setForegroundColorDisplayWidth( String foregroundColorDisplayWidth ) {
    _foregroundColorDisplayWidth  = foregroundColorDisplayWidth;
  }

  /**
   * Gets the display width for the foreground color component.
   *
   * @return String representing the foregroundColorDisplayWidth.
   */
  public String getForegroundColorDisplayWidth() {
    return _foregroundColorDisplayWidth;
  }

  /**
   * Sets the display width for the background color component.
   *
   * @param backgroundColorDisplayWidth String representing the backgroundColorDisplayWidth.
   */
  public void setBackgroundColorDisplayWidth( String backgroundColorDisplayWidth ) {
    _backgroundColorDisplayWidth  = backgroundColorDisplayWidth;
  }

  /**
   * Gets the display width for the background color component.
   *
   * @return String representing the backgroundColorDisplayWidth.
   */
  public String getBackgroundColorDisplayWidth() {
    return _backgroundColorDisplayWidth;
  }

  /**
   * Sets the sample text div id.
   */
  public void setSampleTextDivId(String  sampleTextDivId) {
    _sampleTextDivId = sampleTextDivId;
  }

  /**
   * Gets the sample text div id.
   */
  public String getSampleTextDivId() {
    return _sampleTextDivId;
  }

  /*
   ******************************************************************
   *  Other methods
   ******************************************************************
   */

  public List getColors() {

    // The palette is built from the session's predefined colors, each turned into an RGB string
    // value. "transparent" is always appended last, so the list is never empty, even when the map
    // has no entries.
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(pageContext.getRequest());
    Map colorMap = ViewUtils.getPredefinedROMColors(smgr);
    List colorList = new ArrayList();
    Color color = null;
    String displayValue = null;
    String key = null;
    // Color order follows the map's key iteration order. No sorting is applied here.
    for (Iterator iter = colorMap.keySet().iterator(); iter.hasNext();) {
      key = (String)iter.next();
      color = (Color)colorMap.get(key);
      // Only the value is set on each item. The display text is left to the Item defaults.
      displayValue = ViewUtils.getRGBString(color);
      Item item = new Item();
      item.setValue(displayValue);
      colorList.add(item);
    } // for 
    
    //
    // Write pre defined transparent.
    //
    Item item = new Item();
    // The literal "transparent" is a CSS color keyword, so it needs no RGB conversion.
    item.setValue("transparent");
    colorList.add(item);
		
    return colorList;
  } // getColors


   /**
   * Process the start of this tag.
   */
  public int doStartTag() throws JspException {
    // The tag has no body. All output is produced in doEndTag.
    return (SKIP_BODY);
  }

  /**
   * Renders the content of the tag.
   *
   * @exception JspException if a JSP exception has occurred
   */

  public int doEndTag() throws JspException {
    JspWriter out = pageContext.getOut();
    try {
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(pageContext.getRequest());
      Locale locale = L10N.getLocale(smgr);
      FontPicker fontPicker = new FontPicker();
      String id = getId();
      if (id == null) {
        // With neither an id nor a fontNameProperty, string concatenation gives the id "null_Obj".
        id = getFontNameProperty() + "_Obj";
      }
      fontPicker.setId(id);
      fontPicker.setLocale(locale);
      // The model is taken from the picker, so the setters below change what the picker renders.
      FontPickerModel fontPickerModel = (FontPickerModel)fontPicker.getModel();
      String beanName = getBeanName();
      String beanScope = getBeanScope();
      // Get the font names property value from bean and set
      // as the current font
      String fontNameProperty = getFontNameProperty();
      // Each bean lookup below runs only when the bean name, bean scope and that particular
      // property are all set. A missing piece leaves the model's default in place.
      if (beanName != null && beanScope != null && 
          fontNameProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, fontNameProperty, 
                                                   beanScope);
        // Only String values are used. A property of any other type is ignored, with no conversion
        // and no error.
        if (name != null && name instanceof String) {
          // The font name is kept in a field rather than set on the model directly, because it is
          // consumed later when the name list is built.
          _currentFontName = (String)name;
        }
      } //if
      // Get the font family default property value from bean and set
      // as the fontFamilyDefault 
      String fontFamilyDefaultProperty = getFontFamilyDefaultProperty();
      if (beanName != null && beanScope != null && 
          fontFamilyDefaultProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, fontFamilyDefaultProperty, 
                                                   beanScope);
        if (name != null && name instanceof String) {
          // The family default is also kept in a field, for the name list and for the server-font
          // check above.
          _fontFamilyDefault = (String)name;
        }
      } //if
      // Get the font size property value from bean and set
      // as the current font size
      String fontSizeProperty = getFontSizeProperty();
      if (beanName != null && beanScope != null && 
          fontSizeProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, fontSizeProperty, 
                                                   beanScope);
        if (name != null && name instanceof String) {
          fontPickerModel.setFontSize((String)name);
        }
      }
      String fontWeightProperty = getFontWeightProperty();
      if (beanName != null && beanScope != null && 
          fontWeightProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, fontWeightProperty, 
                                                   beanScope);
        if (name != null && name instanceof String) {
          fontPickerModel.setFontWeight((String)name);
        }
      }
      String fontStyleProperty = getFontStyleProperty();
      if (beanName != null && beanScope != null && 
          fontStyleProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, fontStyleProperty, 
                                                   beanScope);
        if (name != null && name instanceof String) {
          fontPickerModel.setFontStyle((String)name);
        }
      }
      String textDecorationProperty = getTextDecorationProperty();
      if (beanName != null && beanScope != null && 
          textDecorationProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, textDecorationProperty, 
                                                   beanScope);
        if (name != null && name instanceof String) {
          fontPickerModel.setTextDecoration((String)name);
        }
      }
      String textAlignProperty = getTextAlignProperty();
      if (beanName != null && beanScope != null && 
          textAlignProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, textAlignProperty, 
                                                   beanScope);
        if (name != null && name instanceof String) {
          fontPickerModel.setTextAlign((String)name);
        }
      }
      String foregroundColorProperty = getForegroundColorProperty();
      if (beanName != null && beanScope != null && 
          foregroundColorProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, foregroundColorProperty, 
                                                   beanScope);
        if (name != null && name instanceof String) {
          fontPickerModel.setForegroundColor((String)name);
        }
      }
      String backgroundColorProperty = getBackgroundColorProperty();
      if (beanName != null && beanScope != null && 
          backgroundColorProperty != null) {
        Object name= TagUtils.getInstance().lookup(pageContext, 
                                                   beanName, backgroundColorProperty, 
                                                   beanScope);
        if (name != null && name instanceof String) {
          fontPickerModel.setBackgroundColor((String)name);
        }
      }
      //
      // Setup parameter names
      //
      Map parameterNames = new Hashtable();
      // Hashtable rejects null values, so each entry is added only when its property name is set.
      if (fontNameProperty != null) {
        parameterNames.put("setFontName", fontNameProperty);
      }
      if (fontSizeProperty != null) {
        parameterNames.put("setFontSize", fontSizeProperty);
      }
      if (textAlignProperty != null) {
        parameterNames.put("setTextAlign", textAlignProperty);
      }
      if (fontWeightProperty != null) {
        parameterNames.put("setFontWeight", fontWeightProperty);
      }
      if (fontStyleProperty != null) {
        parameterNames.put("setFontStyle", fontStyleProperty);
      }
      if (textDecorationProperty != null) {
        parameterNames.put("setTextDecoration", textDecorationProperty);
      }
      if (foregroundColorProperty != null) {
        parameterNames.put("setForegroundColor", foregroundColorProperty);
      }
      if (backgroundColorProperty != null) {
        parameterNames.put("setBackgroundColor", backgroundColorProperty);
      }
      fontPicker.setParameterNames(parameterNames);

      //
      // Name
      //
      if (getDisplayFontNames()) {
        ItemInterface [] availableFontNames = null;
        String fontType = getFontType();
        if (fontType != null && fontType.equalsIgnoreCase(SERVER_FONTS)) {
          // If the current font-name matches the font-family default
          // and the current font-family has multiple fonts, get rid
          // of it so the default entry is selected
          if (_currentFontName != null && 
              _currentFontName.equals(_fontFamilyDefault) &&
              _currentFontName.indexOf(",") >= 0) {
            _currentFontName = "";
          }
          // The last argument differs only by font type: true for "server" (compared ignoring
          // case) and false for anything else, including null.
          availableFontNames = ViewUtils.getFontNameItems(pageContext.getRequest(), _fontFamilyDefault, _currentFontName, true);
        }
        else { // Default (or: CLIENT_FONTS)
          availableFontNames = ViewUtils.getFontNameItems(pageContext.getRequest(), _fontFamilyDefault, _currentFontName, false);
        }
        fontPickerModel.setFontNames(availableFontNames);
        // The first item of the returned list becomes the model's font name. The current name is
        // therefore expressed only through how the list is built, not by a separate selection
        // call.
        fontPickerModel.setFontName(availableFontNames[0].getValue());            
      } // if

      //
      // Sizes
      //
      if (getDisplayFontSizes()) {
        
        //
        // Initialize model
        //
        String selectedFontSize = fontPickerModel.getFontSize();

        // Normalize the selectedFontSize to the same format as the
        // font sizes entries (e.g., "8 pt" --> "8pt")
        selectedFontSize = selectedFontSize.replaceFirst(" pt","pt");

        // This starts as true and becomes false only when some key equals the selected size,
        // ignoring case. An empty selection never clears it, but the check below skips empty
        // selections anyway.
        boolean foundNewFontSize = true;

        // Get the list of font sizes and construct item objects
        Map fontSizes = ViewUtils.getFontSizes(pageContext);
        // The array is sized to the configured map, so it holds exactly one item per entry, in the
        // map's iteration order.
        ItemInterface[] availableFontSizes = new ItemInterface[fontSizes.size()];

        Set fontSizeData = fontSizes.entrySet();
        Iterator fontSizeIterator = fontSizeData.iterator();
        int j=0;
        while (fontSizeIterator.hasNext()) {
          Map.Entry fontSizeEntry = (Map.Entry)fontSizeIterator.next();
          ItemInterface fontSizeNode = new Item();
          fontSizeNode.setValue((String) fontSizeEntry.getKey());
          fontSizeNode.setText((String) fontSizeEntry.getValue());
          availableFontSizes[j++] = fontSizeNode;
          
          // Determine whether the selectedFontSize is not present in the
          // list of font sizes.
          if (!CommonUtils.isEmpty(selectedFontSize) && 
              (selectedFontSize.equalsIgnoreCase((String) fontSizeEntry.getKey()))) {
            foundNewFontSize = false;
          }
        }
        
        // A selected size that is not in the configured list is merged in as an extra entry. This
        // way the bean's current value can still be shown as selected instead of being dropped.
        if (!CommonUtils.isEmpty(selectedFontSize) && foundNewFontSize) {
          ItemInterface fontSizeNode = new Item();
          fontSizeNode.setValue(selectedFontSize);
          // The display text is the value with its unit removed: for example "13pt" is shown as
          // "13". This relies on the value containing "pt", which the normalization above produces
          // for values like "13 pt".
          String stripPt = selectedFontSize.substring(0, selectedFontSize.indexOf("pt"));
          fontSizeNode.setText(stripPt);

          // Add the newly created item to the array of available font sizes
          ItemInterface[] newAvailableFontSizes = new ItemInterface[fontSizes.size()+1];
          int index;
          for (index=0; index<fontSizes.size(); index++) {
            newAvailableFontSizes[index] = availableFontSizes[index];
          }
          newAvailableFontSizes[index] = fontSizeNode;

          // Sort the list to maintain display order
          Arrays.sort(newAvailableFontSizes, new FontSizeComparator());

          fontPickerModel.setFontSizes(newAvailableFontSizes);
        }
        else {
          // Without an extra size, the configured order is used as is, with no sort.
          fontPickerModel.setFontSizes(availableFontSizes);
        }

      } // if
      //
      // Colors
      //
      if (getDisplayForegroundColors()) {
        // The component keys used here and in the removals below must match the names that
        // FontPicker registers.
        ColorPicker  foregroundColorComponent = (ColorPicker) fontPicker.getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT");
        // Each color picker gets its own freshly built list, so foreground and background never
        // share one list instance.
        List colorList = getColors();
        if (colorList != null && colorList.size() > 0) {
          foregroundColorComponent.setModel(colorList);
        }
        //
        // Set tooltip
        //
        try {
          String tooltip = PagePropertyBean.getLabel(pageContext, "colorpicker.tooltip.txt");
          if (!CommonUtils.isEmpty( tooltip )) {
            foregroundColorComponent.setTitle(tooltip);
          }
        } catch (Exception e) {
          // A missing tooltip label is logged at level 30000, and the color picker is still
          // rendered without a title.
          SessionScopeManager.getLogWOSession(this).log( Log.WARN, "Could not set tooltip on color picker -- COLORPICKERTAG --", e);
        }
        //
        // Set preview cell width.
        //
        StyleInfo styleInfo = (StyleInfo) foregroundColorComponent.getStyleMap().get("PALETTE_PREVIEW_CELL");
        // A width that was never set ends up in the style as "width:null;".
        styleInfo.setStyle( "width:"+ getForegroundColorDisplayWidth() +";");
      } //if
      if (getDisplayBackgroundColors()) {
        // The background component is set up the same way as the foreground one, with its own
        // width attribute.
        ColorPicker  backgroundColorComponent = (ColorPicker) fontPicker.getComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT");
        List colorList = getColors();
        if (colorList != null && colorList.size() > 0) {
          backgroundColorComponent.setModel(colorList);
        }
        //
        // Set tooltip
        //
        try {
          String tooltip = PagePropertyBean.getLabel(pageContext, "colorpicker.tooltip.txt");
          if (!CommonUtils.isEmpty( tooltip )) {
            backgroundColorComponent.setTitle(tooltip);
          }
        } catch (Exception e) {
          SessionScopeManager.getLogWOSession(this).log( Log.WARN, "Could not set tooltip on color picker -- COLORPICKERTAG --", e);
        }
        //
        // Set preview cell width.
        //
        StyleInfo styleInfo = (StyleInfo) backgroundColorComponent.getStyleMap().get("PALETTE_PREVIEW_CELL");
        styleInfo.setStyle( "width:"+ getBackgroundColorDisplayWidth() +";");
      } //if

      //
      // Remove portions of the font picker interface based on tag attributes
      //
      if (!getDisplayFontNames()) {
        fontPicker.removeComponent("FONTPICKER_FONTNAME_COMPONENT");
      }
      if (!getDisplayFontSizes()) {
        fontPicker.removeComponent("FONTPICKER_FONTSIZE_COMPONENT");
      }
      if (!getDisplayBold()) {
        fontPicker.removeComponent("FONTPICKER_BOLD_COMPONENT");
      }
      if (!getDisplayItalic()) {
        fontPicker.removeComponent("FONTPICKER_ITALIC_COMPONENT");
      }
      if (!getDisplayUnderline()) {
        fontPicker.removeComponent("FONTPICKER_UNDERLINE_COMPONENT");
      }
      if (!getDisplayTextAlign()) {
        // Text alignment is a single switch that covers all three alignment buttons.
        fontPicker.removeComponent("FONTPICKER_ALIGN_LEFT_COMPONENT");
        fontPicker.removeComponent("FONTPICKER_ALIGN_CENTER_COMPONENT");
        fontPicker.removeComponent("FONTPICKER_ALIGN_RIGHT_COMPONENT");
      }
      if (!getDisplayForegroundColors()) {
        fontPicker.removeComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT");
      }
      if (!getDisplayBackgroundColors()) {
        fontPicker.removeComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT");
      } 
      if (!getDisplayPreviewText()) {
        fontPicker.removeComponent("FONTPICKER_PREVIEW_TEXT_COMPONENT");
      }
            
      //
      // Generate HTML
      //
      if (getTemplateFileName() != null) {
        // Without a template file name, FontPicker keeps its own default template.
        fontPicker.setTemplateFileName(getTemplateFileName());
      }

      // Check for a 'previewText' id to be dynamically rendered
      //   on the resulting HTML page.  If value supplied, set 
      //   previewText id so that JavaScript dynamically updates
      //   the associated preview field.
      String sampleTextId = getSampleTextDivId();
      // Without a sample text id, the preview id is left at FontPicker's default.
      if (sampleTextId != null) {
        fontPicker.setPreviewTextId(sampleTextId);
      }

      // The enabled flag is applied last, just before writing, and covers all the components that
      // remain.
      fontPicker.setEnabled(getEnabled());
      fontPicker.setRequest((HttpServletRequest) pageContext.getRequest());
      fontPicker.write(out);
      
    } catch (Exception e) {
      // Any failure while building or writing is logged at level 40000 and swallowed. The page
      // then goes on without the picker's HTML, instead of aborting the JSP.
      SessionScopeManager.getLogWOSession(this).log( Log.ERROR, "FAILURE: COULD NOT GENERATE HTML FOR -- FONTPICKERTAG --", e);
    }
    //
    // Clean up
    //
    reset();

    // The rest of the page is always evaluated, even after a rendering failure.
    return (EVAL_PAGE);
  }

  /**
   * Re-initialize state.
   */
  public void release() {
    // The container calls release before it discards the handler. Calling reset here as well
    // returns the attributes to their defaults.
    super.release();
    reset();
  }

  /**
   * Re-initialize this custom tag handler.
   */
  private void reset() {
    // Reset internal tag attributes
    _fontPickerId = null;
    _sampleTextDivId = null;
    _displayUnderline = true;
    _displayBold = true;
    _displayItalic = true;
    _displayFontNames = true;
    _displayFontSizes = true;
    _displayTextAlign = true;
    _displayPreviewText = true;
    _displayForegroundColors = true;
    _displayBackgroundColors = true;
    _templateFileName = null;
    _fontNameProperty = null;
    _fontSizeProperty = null;
    _fontWeightProperty = null;
    _fontStyleProperty = null;
    _textDecorationProperty = null;
    _textAlignProperty = null;
    _foregroundColorProperty = null;
    _backgroundColorProperty = null;
    _beanName = null;
    _beanScope = null;
    _foregroundColorDisplayWidth = null;
    _backgroundColorDisplayWidth = null;
    _currentFontName = null;
    _fontFamilyDefault = null;
  } // end reset

  /*
   ******************************************************************
   *  Static Utility methods.
   ******************************************************************
   */

  /**
   * Returns the given font name unchanged.
   *
   * @param   actualFontName
   * @param   fontType
   * @return  actualFontName
   */
  public static String checkActualFontName(String actualFontName,
                                           String fontType, 
                                           HttpServletRequest request) {
    // The type and request arguments are not used. The name is returned unchanged.
    return actualFontName;
  } // checkActualFontName

  /*
   ******************************************************************
   *  Some simple inner class.
   ******************************************************************
   */

  private class FontSizeComparator implements Comparator {

    public int compare(Object object1, Object object2) {
      ItemInterface item1 = (ItemInterface)object1;
      ItemInterface item2 = (ItemInterface)object2;
      // Item texts must parse as plain integers, because an entry like "13" sorts numerically.
      // Text such as "13pt" would throw a NumberFormatException out of Arrays.sort.
      Integer fontSize1 = Integer.valueOf(item1.getText());
      Integer fontSize2 = Integer.valueOf(item2.getText());
      // The sort is numeric rather than textual, so "8" comes before "10"; a string comparison
      // would put "10" first.
      return fontSize1.compareTo(fontSize2);
    }

  }
}
