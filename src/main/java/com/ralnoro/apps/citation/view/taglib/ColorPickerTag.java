package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.ColorPicker;
import com.ralnoro.servlet.tbeans.models.Item;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;
import com.ralnoro.apps.citation.util.Log;

/**
 * The <b>ColorPickerTag</b> supports the rendering of color picker on a page.
 * In addition to rendering a color picker, it can also set the text color or background color
 * of sample text, based on the user selection in the color picker.
 */
public class ColorPickerTag extends TagSupport {

  /**
   * "Required" for implementors of Serializable. 
   */
  static final long serialVersionUID = 420L;

  /**
   * Constant value "default"; it is not read anywhere in this class.
   */
  public static final String DEFAULT = "default";

  /**
   * If true, the color picker control is disabled.
   */
  private boolean _disableColorPicker = false;

  /**
   * If false, the automatic color choice is hidden in the color picker.
   */
  private boolean _supportDefault = false;

  /**
   * If this property is specified, then the font color/background color of 
   * sample text is changed with respect to the selection made in color picker control. 
   * If this property is not specified, then nothing happens when user selects any color. 
   */
  private String _sampleTextDivId = null;

  /**
   * The property whose color is picked. It is used as the id of the color picker
   * and to look up the default color from the bean.
   */
  private String _fontColorProperty = null;

  /**
   * The CSS width of the palette container and the preview cell of the color picker.
   */
  private String _colorPickerDisplayWidth = null;

  /**
   * The name of the bean from which the default and automatic colors are looked up.
   */
  private String _beanName = null;

  /**
   * The scope of the bean from which the default and automatic colors are looked up.
   */
  private String _beanScope = null;

  /**
   * The default color of the color picker.
   * If this value is not specified, the value of the font color property
   * of the bean is used, and if that is empty too, black is used.
   */
  private String _defaultColor = null;

  /**
   * The launch image that has to be used by the color picker control. If not specified,
   * the default launch image of the control is used.
   */
  private String _launchImage = null;

  /**
   * The disabled launch image that has to be used by the color picker control. If not specified,
   * the default disabled launch image of the control is used.
   */
  private String _disableLaunchImage = null;

  /**
   * If true, the color picker handles the background fill color instead of the text color;
   * this selects the tooltip and the javascript function used on click.
   */
  private boolean _backgroundFillColor = false;

  /**
   * The bean property from which the automatic color is taken. If the bean has no
   * value for it, black is used.
   */
  private String _automaticColorProperty = null;

  /**
   * The javascript to run when the user changes the color in the color picker.
   */
  private String _onChange = null;

  /**
   * Used to disable the colorpicker.
   */
  public void setDisableColorPicker(boolean disableIt) {
    this._disableColorPicker = disableIt;
  }

  /**
   * Gets the disable color picker control boolean value. 
   * @return boolean representing disable value. 
   */
  public boolean getDisableColorPicker() {
    return _disableColorPicker;
  }

  /**
   * When true, the automatic color choice is shown in the color picker.
   */
  public void setSupportDefault(boolean aSupportDefault) {
    this._supportDefault = aSupportDefault;
  }

  /**
   * Gets the boolean value indicating whether the automatic color choice is shown.
   * @return boolean representing supportDefault value. 
   */
  public boolean getSupportDefault() {
    return _supportDefault;
  }

  /**
   * If this property is specified, then the font color (or background color, if
   * backgroundFillColor is true) of sample text is changed with respect
   * to the selection made in color picker control. If this property is not specified, 
   * then nothing happens when user selects any color. 
   */
  public void setSampleTextDivId(String aSampleTextDivId) {
    this._sampleTextDivId = aSampleTextDivId;
  }

  /**
   * Returns the sampleTextDivId property, which is the id associated with the sample text for
   * which the color is expected to be set.
   */
  public String getSampleTextDivId() {
    return _sampleTextDivId;
  }

  /**
   * Sets the property whose color is picked. It is used as the id of the color picker
   * and to look up the default color from the bean.
   * @param aFontColorProperty the name of the color property
   */
  public void setFontColorProperty(String aFontColorProperty) {
    this._fontColorProperty = aFontColorProperty;
  }

  /**
   * Returns the name of the color property.
   * @return the color property name
   */
  public String getFontColorProperty() {
    return _fontColorProperty;
  }

  /**
   * Sets the CSS width of the palette container and the preview cell of the color picker.
   * @param aColorPickerDisplayWidth the CSS width
   */
  public void setColorPickerDisplayWidth(String aColorPickerDisplayWidth) {
    this._colorPickerDisplayWidth = aColorPickerDisplayWidth; // width tag is not validated
  }

  /**
   * Gets the width of the color picker display area.
   * @return the CSS width
   */
  public String getColorPickerDisplayWidth() {
    return _colorPickerDisplayWidth;
  }

  /**
   * Sets the name of the bean from which the default and automatic colors are looked up
   * using TagUtils.lookup().
   */
  public void setBeanName(String aBeanName) {
    this._beanName = aBeanName;
  }

  /**
   * Returns the bean name using which the default color can be retrieved. 
   * @return bean name that is used for retrieving the value.
   */
  public String getBeanName() {
    return _beanName;
  }

  /**
   * Sets the scope of the bean from which the default and automatic colors are looked up
   * using TagUtils.lookup().
   */
  public void setBeanScope(String aBeanScope) {
    this._beanScope = aBeanScope;
  }

  /**
   * Returns the bean scope using which the default color can be retrieved. 
   * @return Value should one among application, page, request, session.
   */
  public String getBeanScope() {
    return _beanScope;
  }

  /**
   * Sets the default color of the color picker.
   * If this value is not specified, the value of the font color property
   * of the bean is used, and if that is empty too, black is used.
   */
  public void setDefaultColor(String aDefaultColor) {
    this._defaultColor = aDefaultColor;
  }

  /**
   * Returns the default color of the color picker.
   * @return the default color, or null if not specified
   */
  public String getDefaultColor() {
    return _defaultColor;
  }

  /**
   * The launch image that has to be used by the color picker control. If not specified,
   * the default launch image of the control is used.
   * @param aLaunchImage
   */
  public void setLaunchImage(String aLaunchImage) {
    this._launchImage = aLaunchImage;
  }

  /**
   * Returns the image to be used while launching the color picker.
   * @return the launch image
   */
  public String getLaunchImage() {
    return _launchImage;
  }

  /**
   * The disabled launch image that has to be used by the color picker control. If not specified,
   * the default disabled launch image of the control is used.
   * @param aDisableLaunchImage
   */
  public void setDisableLaunchImage(String aDisableLaunchImage) {
    this._disableLaunchImage = aDisableLaunchImage;
  }

  /**
   * Returns the image to be used while launching the color picker, when the 
   * control is disabled.
   * @return the disabled launch image
   */
  public String getDisableLaunchImage() {
    return _disableLaunchImage;
  }

  /**
   * If true, the color picker handles the background fill color instead of the text color;
   * this selects the tooltip and the javascript function used on click.
   */
  public void setBackgroundFillColor(boolean aBackgroundFillColor) {
    this._backgroundFillColor = aBackgroundFillColor;
  }

  /**
   * Returns the background fill color indicator value. By default this value is false
   * indicating that property is not background and thus colorpicker is handling text color. 
   * If the color picker related to background fill color, value to true should be set
   * for this property. 
   * @return the boolean value indicating the status of this property. 
   */
  public boolean getBackgroundFillColor() {
    return _backgroundFillColor;
  }


  /**
   * Sets the bean property from which the automatic color is taken. If the bean has no
   * value for it, black is used.
   * @param aAutomaticColorProperty
   */
  public void setAutomaticColorProperty(String aAutomaticColorProperty) {
    this._automaticColorProperty = aAutomaticColorProperty;
  }

  /**
   * Returns the name of the bean property from which the automatic color is taken.
   * @return the string value representing the property name. 
   */
  public String getAutomaticColorProperty() {
    return _automaticColorProperty;
  }

  /**
   * Sets the javascript to run when the user changes the color in the color picker.
   * @param aOnChange
   */
  public void setOnChange(String aOnChange) {
    this._onChange = aOnChange;
  }

  /**
   * Gets the javascript methods that have to be called when user changes the color
   * in color palette.
   * @return the javascript string as specified in setter. 
   */
  public String getOnChange() {
    return _onChange;
  }

  /**
   * Just returns skip_body.
   * @return SKIP_BODY (<b>0</b>).
   */
  public int doStartTag() throws JspException {
    return SKIP_BODY;
  }

  /**
   * Writes the color picker control to the page, then resets all member variables
   * so that the tag handler can be reused.
   * @return EVAL_PAGE (<b>6</b>). 
   */
  public int doEndTag() throws JspException {
    JspWriter out = pageContext.getOut();

    // Everything that builds and writes the control is inside one try, so a failure is logged and
    // the page still continues with EVAL_PAGE instead of aborting.
    try {
      SessionScopeManager smgr =
        SessionScopeManager.getSessionScopeManager(pageContext.getRequest());

      // build the palette from the predefined colors
      Map colorMap = ViewUtils.getPredefinedROMColors(smgr);
      List colorList = new ArrayList();
      Color color = null;
      String displayValue = null;
      String key = null;
      Item item;

      // One palette entry per predefined color, in the iteration order of the returned map; each
      // value is the RGB string of the Color.
      for (Iterator iter = colorMap.keySet().iterator(); iter.hasNext();) {
        key = (String)iter.next();
        color = (Color)colorMap.get(key);
        displayValue = ViewUtils.getRGBString(color);
        item = new Item();
        item.setValue(displayValue);
        colorList.add(item);
      }

      // "transparent" is always appended last, so the palette is never empty even when the
      // predefined map is.
      item = new Item();
      item.setValue("transparent");
      colorList.add(item);

      // create the color picker
      String id = getFontColorProperty() + "_Obj";

      ColorPicker outlineColorPicker = new ColorPicker();
      outlineColorPicker.setId(getFontColorProperty());

      if (colorList != null && colorList.size() > 0) {
        outlineColorPicker.setModel(colorList);
      }

      HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

      String defaultColorValue = null;
      
      // An explicit, non-empty defaultColor takes precedence over the bean lookup.
      if (getDefaultColor() != null && getDefaultColor().length() > 0) {
        defaultColorValue = getDefaultColor();
      }

      /*
       * If no default color is specified but bean name and scope are,
       * the value of the font color property is looked up from the bean.
       * If found, and length > 0, that value is used. 
       */
      if (defaultColorValue == null
        && getBeanName() != null
        && getBeanScope() != null
        && getFontColorProperty() != null) {
        // The bean value is used only when it is a non-empty String; any other type or an empty
        // string falls through to black.
        Object name =
          TagUtils.getInstance().lookup(
            pageContext,
            getBeanName(),
            getFontColorProperty(),
            getBeanScope());
        if (name != null && name instanceof String) {
          String defaultValue = (String)name;
          if (defaultValue.length() > 0) {
            defaultColorValue = (String)name;
          }
        }
      }

      // Black is the fallback when neither the attribute nor the bean supplies a color.
      if (defaultColorValue == null) {
        outlineColorPicker.setDefaultColor("#000000");
      } else {
        outlineColorPicker.setDefaultColor(defaultColorValue);
      }

      /*
       * The display width is added to the disabled palette container style
       * and set as the preview cell style. 
       */
      StyleInfo containerDisabledStyleInfo =
        (StyleInfo)outlineColorPicker.getStyleMap().get("PALETTE_CONTAINER_DISABLED");
      // The width is appended to any existing disabled-container style rather than replacing it,
      // while the preview cell style below is replaced outright. An unset width yields
      // "width:null;".
      String style = containerDisabledStyleInfo.getStyle();
      if (style == null) {
        style = "";
      }
      style = style + "width:" + getColorPickerDisplayWidth() + ";";
      containerDisabledStyleInfo.setStyle(style);

      StyleInfo styleInfo = (StyleInfo)outlineColorPicker.getStyleMap().get("PALETTE_PREVIEW_CELL");
      styleInfo.setStyle("width:" + getColorPickerDisplayWidth() + ";");

      StringBuffer buffer = new StringBuffer();
      // Without a sample text id the onclick is set to an empty string, so clicking only changes
      // the picker itself. Example with background fill:
      // setBackgroundColorFromColorPicker('sample', 'fill_Obj').
      if (getSampleTextDivId() != null) {
        if (getBackgroundFillColor()) {

          buffer
            .append("setBackgroundColorFromColorPicker(")
            .append("'" + getSampleTextDivId() + "'")
            .append(", ")
            .append("'" + id + "'")
            .append(")");

        } else {

          buffer
            .append("setFontColorFromColorPicker(")
            .append("'" + getSampleTextDivId() + "'")
            .append(", ")
            .append("'" + id + "'")
            .append(")");

        }// end of else when background is set 
        // end of if when sampletext id is set 
      }

      outlineColorPicker.setOnClick(buffer.toString());

      if (getDisableColorPicker()) {
        outlineColorPicker.setEnabled(false);
      }

      // Launch images are overridden only when non-empty, leaving the control's own defaults
      // otherwise.
      if (getDisableLaunchImage() != null && getDisableLaunchImage().length() > 0) {
        outlineColorPicker.setLaunchImageDisabled(getDisableLaunchImage());
      }

      if (getLaunchImage() != null && getLaunchImage().length() > 0) {
        outlineColorPicker.setLaunchImage(getLaunchImage());
      }

      if (!getSupportDefault()) {
        outlineColorPicker.setAutomaticVisible(false);
      }

      // Tooltip errors are caught separately so a missing label only loses the title, not the
      // whole control.
      try {

        String tooltip = null;
        if (getBackgroundFillColor()) {
          tooltip = PagePropertyBean.getLabel(pageContext, "colorpicker.background.tooltip.txt");
        } else {
          tooltip = PagePropertyBean.getLabel(pageContext, "colorpicker.tooltip.txt");
        }
        if (!CommonUtils.isEmpty(tooltip)) {
          outlineColorPicker.setTitle(tooltip);
        }

      } catch (Exception exception) {
        SessionScopeManager.getLogWOSession(this).log(
          Log.WARN,
          "Could not set tooltip on color picker -- COLORPICKERTAG --",
          exception);
      }

      String automaticColorValue = null;

      // Same lookup rule as the default color: only a non-empty String from the bean is used, else
      // black. The automatic color is set even when the automatic choice is hidden.
      if (getBeanName() != null && getBeanScope() != null && getAutomaticColorProperty() != null) {
        Object name =
          TagUtils.getInstance().lookup(
            pageContext,
            getBeanName(),
            getAutomaticColorProperty(),
            getBeanScope());

        if (name != null && name instanceof String) {
          String defaultValue = (String)name;
          if (defaultValue.length() > 0) {
            automaticColorValue = (String)name;
          }
        }
      }

      if (automaticColorValue == null) {
        outlineColorPicker.setAutomaticColor("#000000", false);
      } else {
        outlineColorPicker.setAutomaticColor(automaticColorValue, false);
      }

      // onChange is not cleared by reset(), so a value set on one use remains on a reused handler
      // until set again.
      if (_onChange != null) {
        outlineColorPicker.setOnChange(_onChange);
      }

      outlineColorPicker.setRequest(request);

      // write the control
      outlineColorPicker.write(out);
    } catch (Exception e) {

      // the failure is logged and the rest of the page is still evaluated
      SessionScopeManager.getLogWOSession(this).log(
        Log.ERROR,
        "FAILURE: COULD NOT GENERATE HTML FOR -- COLORPICKERTAG --",
        e);
    }

    // Runs whether or not writing succeeded, so the next use of a reused handler starts from
    // initial values (except onChange).
    reset();

    return EVAL_PAGE;
  }

  public void release() {
    super.release();

    reset();
  }

  /*
   * Resets the properties, except onChange, to their initial values.
   */
  private void reset() {

    _disableColorPicker = false;
    _supportDefault = false;
    _sampleTextDivId = null;
    _fontColorProperty = null;
    _colorPickerDisplayWidth = null;
    _defaultColor = null;

    _beanName = null;
    _beanScope = null;

    _launchImage = null;
    _disableLaunchImage = null;
    _backgroundFillColor = false;
    _automaticColorProperty = null;
  }

}
