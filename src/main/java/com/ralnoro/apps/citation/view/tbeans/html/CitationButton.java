package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.html.menubar.CitationMenuBar;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * A basic Tbean class that extends  
 *    BaseButton <br><br>
 */
public class CitationButton
   extends BaseButton
   implements Serializable, Cloneable
{
   static final long serialVersionUID = 42L;

   /** Request attribute keys for the dialog buttons **/
   /** For the OK button in a dialog **/
   public static final String OK_DIALOG_BUTTON = "sas_wrs_OK_dialog_button";
   /** For the Cancel button in a dialog **/
   public static final String CANCEL_DIALOG_BUTTON = "sas_wrs_CANCEL_dialog_button";
   /** For the Help button in a dialog **/
   public static final String HELP_DIALOG_BUTTON = "sas_wrs_HELP_dialog_button";
   /** For the Other buttons in a dialog **/
   public static final String OTHER_DIALOG_BUTTONS = "sas_wrs_OTHER_dialog_button";
   /** For the Apply button in a dialog **/
   public static final String APPLY_DIALOG_BUTTON = "sas_wrs_APPLY_dialog_button";
   /** For the reset button in the prompt page of a report **/
   public static final String RESET_PROMPT_BUTTON = "sas_wrs_RESET_prompt_button";
   public static final String LOAD_ALL_PROMPT_BUTTON = "sas_wrs_LOAD_ALL_prompt_button";
   
   // identifiers for each button cell
   public static final int NORTHWEST = 0;
   public static final int NORTH    = 1;
   public static final int NORTHEAST = 2;
   public static final int WEST      = 3;
   public static final int CENTER    = 4;
   public static final int EAST      = 5;
   public static final int SOUTHWEST = 6;
   public static final int SOUTH     = 7;
   public static final int SOUTHEAST = 8;
   
   // names used in naming convetion for each button cell image
   public static final String NORTHWEST_NAME = "Northwest";
   public static final String NORTH_NAME     = "North";
   public static final String NORTHEAST_NAME = "Northeast";
   public static final String WEST_NAME      = "West";
   public static final String CENTER_NAME    = "Center";
   public static final String EAST_NAME      = "East";
   public static final String SOUTHWEST_NAME = "Southwest";
   public static final String SOUTH_NAME     = "South";
   public static final String SOUTHEAST_NAME = "Southeast";
   
   public static final String STYLE_APP_LEVEL_MENU = "appLevel_secondary_menuButton";
   
   public static final String STYLE_REPORT_LEVEL_MENU = "reportLevel_menuButton";
   
   public static final String STYLE_BUTTON     = "button";
   public static final String STYLE_TAB        = "tab";
   public static final String STYLE_DIALOG_TAB = "dialogTab";
   public static final String STYLE_SECTION_TAB = "sectionTab";
   public static final String STYLE_LINK = "linkButton";
   public static final String STYLE_WIZARD = "wizardStepIcons";
   
   /* variables that correspond to the properties set in the constructor */
   private String _id           = null;
   private String _name         = null;
   private String _textId       = null;
   private String _textStyleClass = null;
   private String _textStyle      = null;
   private String _buttonStyle    = null;
   private String _buttonStyleClass = null;
   private boolean _plainButtonText = false;
   private boolean _plainButtonImage = false;
   private boolean _plainButtonImageSquare = false;
   private String _prolog = null;
   private String _epilog = null;
   private final String _defaultName;

   //Flag that disables state modification(setEnabled, setFocus, etc methods)
   private boolean _isClientStateModifiable;

   private String _imageFileName;

   private String _imageLocation;

   private boolean _bUseDefaultCells;

   //Transform that changes JavaScript from one API to another
   private TransformInterface _jsEventHandlerTransform = null;

   /*
    * This 2-D array definitively represents the appearance of
    * the button's cells.  The assumption is that if you don't
    * provide a specific cell value for a given _ButtonCell
    * object it's the default appearance for that cell
   */
	private ButtonCell[][] _buttonCells = new ButtonCell[3][3];

	//Initialize default look
   private static ButtonCell[][] _defaultButtonCells = new ButtonCell[3][3];
   static {
      _defaultButtonCells[WEST/3][WEST %3]   = new ButtonCell(WEST,    null,
         "button_left_cell_default", "button_left_default.gif", "button_left_cell_default");
      _defaultButtonCells[CENTER/3][CENTER%3] = new ButtonCell(CENTER,  null,
         "button_center_cell_default", null, null);
      _defaultButtonCells[EAST/3][EAST%3]    = new ButtonCell(EAST,    null,
         "button_right_cell_default", "button_right_default.gif", "button_right_cell_default");
   }    
   
   /**
    * Factory method for creating a standalone button
    *
    * @param request HttpServletRequest
    * @param buttonName the key to the button name in the resource bundle
    *
    * @return standalone Button
    */
   public static CitationButton createStandaloneButton (HttpServletRequest request, String buttonName)
   {
	   return createStandaloneButton (request, buttonName,null, null);
   }

   public static CitationButton createStandaloneButton (HttpServletRequest request, String buttonName, String label)
   {
	   return createStandaloneButton (request, buttonName, label, null);
   }

   public static CitationButton createStandaloneButton (HttpServletRequest request, String buttonName, String label, String onClick)
   {
      CitationButton button = createStandaloneButton (request, buttonName, label, onClick, true, null);
      button.setPlainButtonText(true);
      return button;
   }
   
   /**
    * Factory method for creating a standalone button that needs an image also
    *
    * @param request HttpServletRequest
    * @param buttonName the key to the button name in the resource bundle
    *
    * @return standalone Button
    */
   public static CitationButton createStandaloneButtonWithImage (HttpServletRequest request,
                                                                         String buttonName,
                                                                         String label,
                                                                         String imageRootName)
   {
	   CitationButton button = createStandaloneButton(request, buttonName, label, imageRootName, null, false, true, false, null, null);
      button.setRequest(request);
      button.setImageLocation(com.ralnoro.apps.citation.view.util.ThemeUtils.getImageDir(request));
      button.setPlainButtonImageSquare(true);
      return button;
   }
   
   /** Creates a button formatted to act as tab */
   public static CitationButton createStandaloneTab (HttpServletRequest request, String tabName, String label,
         String onClick, boolean active, boolean isChoose)
   {
	   // Create the basic button
	   CitationButton tab = createStandaloneButton (request, tabName, label, onClick, active, STYLE_TAB);
	   tab.setRequest(request);
	   tab.setImageLocation(ThemeUtils.getImageDir(request));
	   tab.setUseDefaultCells(false); // no default cells for the tab
      // Create the left cell
      ButtonCell tabCell = new ButtonCell();
      tabCell.setPosition(WEST);
      tabCell.setStyle("height:100%; vertical-align: bottom;");
      tabCell.setImageSrc("tab_left" + (active ? "_default" : "_inactive") + 
            (isChoose && active? "_choose" : "") + ".gif");
      tabCell.setImageStyle("width:5px; height:22px;");
      tabCell.setImageAlt("");
	  tab.setCell(WEST, tabCell);
      // Create the center cell
      tabCell = new ButtonCell();
      tabCell.setPosition(CENTER);
      tabCell.setStyleClass("tab_center_cell" + (active ? "_default" : "_inactive")+ 
            (isChoose && active? "_choose" : ""));
      tab.setCell(CENTER, tabCell);
      // Create the right cell
      tabCell = new ButtonCell();
      tabCell.setPosition(EAST);
      tabCell.setStyle("vertical-align: bottom;"); // To force bottom alignment
      tabCell.setImageSrc("tab_right" + (active ? "_default" : "_inactive") + ".gif");
      tabCell.setImageStyle("width:7px; height:22px;");
      tabCell.setImageAlt("");
	  tab.setCell(EAST, tabCell);
      // An active tab, like the current page, drops all handlers so it does not react to the mouse
      // or keys.
      if (active)
      {
    	  tab.setOnClick(null);
    	  tab.setOnKeyPress(null);
    	  tab.setOnMouseOver(null);
    	  tab.setOnMouseOut(null);
      }
      return tab;
   }

   /** Creates a button formatted to act as a dialog tab */
   public static CitationButton createStandaloneDialogTab (HttpServletRequest request, String tabName, String label,
         String onClick, boolean active)
   {
      // Create the basic button
      CitationButton tab = createStandaloneButton (request, tabName, label, onClick, true, STYLE_DIALOG_TAB);
      tab.setRequest(request);
      tab.setImageLocation(ThemeUtils.getImageDir(request));
      if (active)
      {
          tab.setOnClick(null);
          tab.setOnKeyPress(null);
          tab.setOnMouseOver(null);
          tab.setOnMouseOut(null);
      }
      return tab;
   }
   
   /** Creates a button formatted to act as a section tab */
   public static CitationButton createStandaloneSectionTab (HttpServletRequest request, String tabName, String label,
         String onClick, boolean active)
   {
      // Create the basic button
      CitationButton tab = createStandaloneButton (request, tabName, label, onClick, true, STYLE_SECTION_TAB);
      tab.setRequest(request);
      tab.setImageLocation(ThemeUtils.getImageDir(request));
      if (active)
      {
        tab.setOnClick(null);
        tab.setOnKeyPress(null);
        tab.setOnMouseOver(null);
        tab.setOnMouseOut(null);
      }
      return tab;
   }
   
   /**
    * Factory method for creating a standalone button that doesn't have default cells
    *
    * @param request HttpServletRequest
    * @param buttonName the key to the button name in the resource bundle
    *
    * @return standalone Button
    */
   public static CitationButton createStandaloneApplicationButton (HttpServletRequest request,
                                                              String buttonName,
                                                              String label,
                                                              String onClick,
                                                              String imageRootName,
                                                              boolean active)
   {
      CitationButton button = createStandaloneButton(request, buttonName, label, imageRootName, onClick, true, active, false, STYLE_APP_LEVEL_MENU, null);
      button.setUseDefaultCells(false);
      if (!active)
      {
         button.setOnClick(null);
         button.setOnKeyPress(null);
         button.setOnMouseOver(null);
         button.setOnMouseOut(null);
      }
      return button;
   }
   
   /**
    * Factory method for creating a report standalone button that doesn't have default cells
    *
    * @param request HttpServletRequest
    * @param buttonName the key to the button name in the resource bundle
    *
    * @return standalone Button
    */
   public static CitationButton createStandaloneReportButton (String buttonName,
                                                          String label,
                                                          String onClick,
                                                          String imageRootName,
                                                          boolean active, HttpServletRequest request)
   {
      CitationButton button = createBrandedStandaloneButton(buttonName, label, imageRootName, onClick, true, active, false, STYLE_REPORT_LEVEL_MENU, null,request);
      // Inactive report buttons lose their handlers, and their CENTER cell is replaced by a bare
      // inactive-styled cell, which also removes any image.
      if (!active)
      {
         button.setOnClick(null);
         button.setOnKeyPress(null);
         button.setOnMouseOver(null);
         button.setOnMouseOut(null);

         ButtonCell buttonCell = new ButtonCell();
         buttonCell.setPosition(CENTER);
         buttonCell.setStyleClass(STYLE_REPORT_LEVEL_MENU+"_center_cell_inactive");
         button.setCell(CENTER, buttonCell);
      }
      return button;
   }
   
   /**
    *  Factory method for creating an image only button with tool bar functionality
    * @param request
    * @param buttonName
    * @param toolTip
    * @param onClick
    * @param imageName
    * @return
    */
   public static CitationButton createStandaloneButtonImageOnly(HttpServletRequest request,
           String buttonName, String label, String toolTip, String onClick, String imageName)
   {
      CitationButton button = createStandaloneButton (request, buttonName, label, null, onClick, true,true,false, STYLE_LINK, toolTip);
      button.setRequest(request);
      button.setImageLocation(ThemeUtils.getImageDir(request));
      button.setTitle(toolTip);
      button.setPlainButtonImage(true);
      
      // A blank image name gives no CENTER cell, so only the label and any default cells remain.
      if ( !CommonUtils.isEmptyOrWhiteSpace(imageName))
      {
         ButtonCell buttonCell = new ButtonCell();
         buttonCell.setPosition(CENTER);
         buttonCell.setStyleClass(STYLE_LINK);
         buttonCell.setImageStyle("margin-left:0px; margin-right:5px; vertical-align:middle;");
         buttonCell.setImageSrc(imageName);
         if(!CommonUtils.isEmptyOrWhiteSpace(toolTip))
         {
            buttonCell.setImageAlt(toolTip);
         }
         button.setCell(CENTER, buttonCell);
      }

      return button;
   }

   /**
    * Factory method for creating an plain image square button type.
    *
    * @param request HttpServletRequest
    * @param buttonName button name
    * @param onClick onclick script the happens when the button is clicked
    * @param imageRootName the image to be used for the button
    *
    * @return Plain image button
    */
   public static CitationButton createStandaloneSquareImageButton (HttpServletRequest request, String buttonName, String toolTip, String onClick, String imageRootName)
   {
	   CitationButton button = createStandaloneButton (request, buttonName, null, imageRootName, onClick, true, true, false,
         STYLE_BUTTON, toolTip);
      button.setRequest(request);
      button.setImageLocation(ThemeUtils.getImageDir(request));
      button.setPlainButtonImageSquare(true);
      button.setTitle(toolTip);
      return button;
   }
   
   /**
    * Factory method for creating an plain image button type.
    *
    * @param request HttpServletRequest
    * @param buttonName button name
    * @param onClick onclick script the happens when the button is clicked
    * @param imageRootName the image to be used for the button
    *
    * @return Plain image button
    */
   public static CitationButton createStandaloneImageButton (HttpServletRequest request, String buttonName, String toolTip, String onClick, String imageRootName)
   {
	   CitationButton button = createStandaloneButton (request, buttonName, null, imageRootName, onClick, true, true, false,
		         STYLE_BUTTON, toolTip);
	   button.setRequest(request);
	   button.setImageLocation(ThemeUtils.getImageDir(request));
	   button.setPlainButtonImage(true);
	   button.setTitle(toolTip);
	   return button;
   }

   /**
    * Factory method for creating a standalone button that needs an image also
    *
    * @param request HttpServletRequest
    * @param buttonName the key to the button name in the resource bundle
    * @param label The label of the button. This can be null and no label will be shown.
    * @param imageRootName The image root name to use.
    * @param onClick Onclick script that happens when the button is clicked.
    * @param imageOnly Flag to indicate wheather this button is a image only button.
    * @param active Flag to indicate active or inactive state of the button.
    * @param tableIcon Flag to indicate of the image button is of the table type.
    * @param buttonStyle Button style to be used.
    * @param imageAlt The alternate text to be used for the button.
    *
    * @return standalone Button
    */
	public static CitationButton createStandaloneButton (HttpServletRequest request,
         String buttonName, String label, String imageRootName,String onClick, boolean imageOnly,
         boolean active, boolean tableIcon, String buttonStyle, String imageAlt)
	{
	   // An empty or blank style falls back to "button" for the CSS classes, but the raw style
	   // value is still stored. setButtonState receives a style argument only when the style is
	   // non-blank.
	   String textStyle = STYLE_BUTTON;
	   if (!CommonUtils.isEmptyOrWhiteSpace(buttonStyle))
	      textStyle = buttonStyle;
	   // The image cell class is the style plus the state, for example
	   // "button_center_cell_inactive".
	   String imageStyle = textStyle + "_center_cell_" +  (active? "default" : "inactive");

	   CitationButton button = new CitationButton(request);
	   button.setRequest(request);
	   button.setImageLocation(ThemeUtils.getImageDir(request));
	   button.setStyle(buttonStyle);
	   if (imageOnly) button.setUseDefaultCells(false);	   
	   // The name has to be set before getId() is read, because the id falls back to the name.
	   // That id is then baked into the mouse-over script as the target element.
	   button.setName(buttonName); // Get the autogenerated ID
	   String buttonId = button.getId();
	   
	   // Class used to style the button's text based on active/inactive status
	   button.setTextStyleClass(textStyle + (active ? "_text_default" : "_text_inactive"));

	   // The start of a setButtonState call is built here. The branches below append the rest of
	   // the arguments, and the closing ");" is added after them.
	   StringBuilder onMouseOver = new StringBuilder("setButtonState(event,'").append(buttonId).append("',setButtonState.ROLLOVER");
	   StringBuilder onMouseOut  = new StringBuilder("setButtonState(event,'").append(buttonId);

	   // Tabs are disabled on mouse out, other buttons roll out.
	   if( STYLE_TAB.equals(buttonStyle) 
	         || STYLE_DIALOG_TAB.equals(buttonStyle) 
	         || STYLE_SECTION_TAB.equals(buttonStyle))
	   {
		   onMouseOut.append("',setButtonState.DISABLED");
	   }else {
		   onMouseOut.append("',setButtonState.ROLLOUT");
	   }
  
	   if( !CommonUtils.isEmptyOrWhiteSpace(imageRootName) )
	   {	   
		   if(imageOnly)
         {
            // The app-level menu passes only the style name, leaving the call open for the closing
            // ");". Other image-only buttons close setButtonState and then chain an image swap on
            // "img_<id>_c".
            if (STYLE_APP_LEVEL_MENU.equals(buttonStyle))
            {
               onMouseOver.append(",'").append(textStyle).append("'");
            }
            else
            {
    		   onMouseOver.append(",'").append(textStyle).append("');");
    	      
    	      if ( tableIcon ) {
    	         onMouseOver.append("changeTableImageRollover");
    	      }
    	      else {
    	         onMouseOver.append("changeImageRollover");
    	      }
    	      
        		onMouseOver.append("(").append("'img_").append(buttonId).append("_c'").append(",'").append(imageRootName).append("'");
              
            }
            if (STYLE_APP_LEVEL_MENU.equals(buttonStyle))
            {
               onMouseOut.append(",'").append(textStyle).append("'");
            }
            else
            {
      		   onMouseOut.append(",").append("'");
      		   
               onMouseOut.append(textStyle).append("');");
            
        		if ( tableIcon ) {
        	         onMouseOut.append("changeTableImageActive");
        	      }
        	      else {
        	         onMouseOut.append("changeImageActive");
        	      }
       		   
                 // The mouse-out swap targets img_ plus the button name, while the mouse-over swap
                 // uses the id. The two match only while no separate id is set.
                 onMouseOut.append("(").append("'img_").append(buttonName).append("_c'").append(",'").append(imageRootName).append("'");
            }
	   }
		   else
		   {
			   onMouseOver.append(",null,null,'").append(imageRootName).append("'");
			   onMouseOut.append(",null,null,'").append(imageRootName).append("'");
		   }
		   
		   ButtonCell buttonCell = new ButtonCell();
		   buttonCell.setPosition(CENTER);
		   buttonCell.setStyleClass(imageStyle);

		   if ( tableIcon ){
		      // Table icons live under "table/" and use hyphenated suffixes, for example
		      // "table/sort-default.gif".
		      buttonCell.setImageSrc("table/"+imageRootName+ (active ? "-default.gif" : "-inactive.gif"));
		   }
		   else {
            String imageName = imageRootName;
		      if (STYLE_APP_LEVEL_MENU.equals(buttonStyle))
            {
		         // App-level menu images always use the rollover file, whatever the active state.
		         imageName += "_rollover.gif";
            }
		      else
		      {
		         imageName += active ? "_default.gif" : "_inactive.gif";
		      }
		      buttonCell.setImageSrc(imageName);
		   }
		   buttonCell.setImageStyleClass("navigationButton");

	      // If the image has alternate text
	      if(!CommonUtils.isEmptyOrWhiteSpace(imageAlt))
      		buttonCell.setImageAlt(imageAlt);

	      button.setCell(CENTER, buttonCell);
	   }
	   else if (!CommonUtils.isEmptyOrWhiteSpace(buttonStyle))
      {
	      onMouseOver.append(",'").append(buttonStyle).append("',true");
	      onMouseOut.append(",'").append(buttonStyle).append("',true");
	   }
	   
       onMouseOver.append(");");
       onMouseOut.append(");");
       
	   if(!CommonUtils.isEmptyOrWhiteSpace(onClick))
		   button.setOnClick(onClick);
	    
	   button.setOnMouseOver(onMouseOver.toString());
	   button.setOnMouseOut (onMouseOut.toString());

	   if(!CommonUtils.isEmptyOrWhiteSpace(label))
		   button.setLabel(label);
	   return button;
	}

	/**
	 * Factory method for creating a standalone button
	 *
	 * @param request HttpServletRequest
	 * @param buttonName the key to the button name in the resource bundle
	 * @param label The label of the button. This can be null and no label will be shown.
	 * @param onClick Onclick script that happens when the button is clicked.
	 * @param active Flag to indicate active or inactive state of the button.
	 * @param buttonStyle Button style to be used.
	 *
	 * @return standalone Button
	 */
	public static CitationButton createStandaloneButton (HttpServletRequest request,
					 String buttonName, String label, String onClick, boolean active, String buttonStyle)
	{
		String textStyle = STYLE_BUTTON;
		if (!CommonUtils.isEmptyOrWhiteSpace(buttonStyle))
			textStyle = buttonStyle;
		CitationButton button = new CitationButton(request);
		// This overload adds no image cell and does not set the image location itself. The
		// constructor sets the image location only when the request is non-null.
		button.setStyle(buttonStyle);  
		button.setName(buttonName); // Get the autogenerated ID
		String buttonId = button.getId();
		// Class used to style the button's text based on active/inactive status
		button.setTextStyleClass(textStyle + (active ? "_text_default" : "_text_inactive"));

		StringBuilder onMouseOver = new StringBuilder("setButtonState(event,'").append(buttonId).append("',setButtonState.ROLLOVER");
		StringBuilder onMouseOut  = new StringBuilder("setButtonState(event,'").append(buttonId);

		// Tabs are disabled on mouse out, other buttons roll out.
		if( STYLE_TAB.equals(buttonStyle) 
		    || STYLE_DIALOG_TAB.equals(buttonStyle) 
		    || STYLE_SECTION_TAB.equals(buttonStyle))
		{
			onMouseOut.append("',setButtonState.DISABLED");
		}
		else 
		{
			onMouseOut.append("',setButtonState.ROLLOUT");
		}
	     
		if (!CommonUtils.isEmptyOrWhiteSpace(buttonStyle))
		{
			onMouseOver.append(",'").append(buttonStyle).append("',true");
			onMouseOut.append(",'").append(buttonStyle).append("',true");
		}
	   
		onMouseOver.append(");");
		onMouseOut.append(");");
	       
		if(!CommonUtils.isEmptyOrWhiteSpace(onClick))
			button.setOnClick(onClick);
	
		button.setOnMouseOver(onMouseOver.toString());
		button.setOnMouseOut (onMouseOut.toString());
	
		if(!CommonUtils.isEmptyOrWhiteSpace(label))
			button.setLabel(label);
		
		return button;
	}

	   /**
	    * Factory method for creating a standalone button that needs an image also
	    *
	    * @param buttonName the key to the button name in the resource bundle
	    * @param label The label of the button. This can be null and no label will be shown.
	    * @param imageRootName The image root name to use.
	    * @param onClick Onclick script that happens when the button is clicked.
	    * @param imageOnly Flag to indicate wheather this button is a image only button.
	    * @param active Flag to indicate active or inactive state of the button.
	    * @param tableIcon Flag to indicate of the image button is of the table type.
	    * @param buttonStyle Button style to be used.
	    * @param imageAlt The alternate text to be used for the button.
	    * @param request HttpServletRequest
	    *
	    * @return standalone Button
	    */
	   public static CitationButton createBrandedStandaloneButton (
	            String buttonName, String label, String imageRootName,
	            String onClick, boolean imageOnly, boolean active,
	            boolean tableIcon, String buttonStyle, String imageAlt,
	            HttpServletRequest request)
	   {
	      String textStyle = STYLE_BUTTON;
	      if (!CommonUtils.isEmptyOrWhiteSpace(buttonStyle))
	         textStyle = buttonStyle;
	      String imageStyle = textStyle + "_center_cell_" +  (active? "default" : "inactive");
	      CitationButton button = new CitationButton(request);
	      if (imageOnly) button.setUseDefaultCells(false);
	      button.setName(buttonName); // Get the autogenerated ID
	      // Class used to style the button's text based on active/inactive status
	      button.setTextStyleClass(textStyle + (active ? "_text_default" : "_text_inactive"));
	      // The branded variant writes the button name, not the id, into its scripts.
	      StringBuilder onMouseOver = new StringBuilder("setButtonState(event,'").append(buttonName).append("',setButtonState.ROLLOVER");
	      
	      // When these properties are present, the image swaps use changeImageStatic with the
	      // configured path instead of the computed rollover and active names.
	      String rolloverImagePath = PropertyHelper.getProperty("webreportstudio.menudownarrowrollover.url", null);
	      String activeImagePath = PropertyHelper.getProperty("webreportstudio.menudownarrowactive.url", null);
	      
	      StringBuilder onMouseOut  = new StringBuilder("setButtonState(event,'").append(buttonName);
	     
	      // Tabs are disabled on mouse out, other buttons roll out.
	      if( STYLE_TAB.equals(buttonStyle) 
	            || STYLE_DIALOG_TAB.equals(buttonStyle) 
	            || STYLE_SECTION_TAB.equals(buttonStyle))
	      {
	         onMouseOut.append("',setButtonState.DISABLED");
	      }
	      else 
	      {
	         onMouseOut.append("',setButtonState.ROLLOUT");
	      }
	     
	      if( !CommonUtils.isEmptyOrWhiteSpace(imageRootName) )
	      {
	         if(imageOnly)
	         {
	            if (STYLE_APP_LEVEL_MENU.equals(buttonStyle))
	            {
	               onMouseOver.append(",'").append(textStyle).append("'");
	            }
	            else
	            {
	               onMouseOver.append(",'").append(textStyle).append("');");
	               
	               if ( tableIcon )
	               {
	                  onMouseOver.append("changeTableImageRollover");
	               }
	               else 
	               {
	                  onMouseOver.append(rolloverImagePath == null ? "changeImageRollover" : "changeImageStatic");
	               }
	               onMouseOver.append("(").append("'img_").append(buttonName).append("_c'").
	                           append(",'").append(rolloverImagePath == null ? imageRootName : rolloverImagePath).append("'");
	            }
	            if (STYLE_APP_LEVEL_MENU.equals(buttonStyle))
	            {
	               onMouseOut.append(",'").append(textStyle).append("'");
	            }
	            else
	            {
	               onMouseOut.append(",").append("'").append(textStyle).append("');");
	               
	               if ( tableIcon ) 
	               {
	                  onMouseOut.append("changeTableImageActive");
	               }
	               else 
	               {
	                  onMouseOut.append(activeImagePath == null ? "changeImageActive" : "changeImageStatic");
	               }
	               onMouseOut.append("(").append("'img_").append(buttonName).append("_c'").
	                          append(",'").append(activeImagePath == null ? imageRootName : activeImagePath).append("'");
	            }
	         }
	         else
	         {
	            onMouseOver.append(",null,null,'").append(imageRootName).append("'");
	            onMouseOut.append(",null,null,'").append(imageRootName).append("'");
	         }
	         
	         ButtonCell buttonCell = new ButtonCell();
	         buttonCell.setPosition(CENTER);
	         buttonCell.setStyleClass(imageStyle);
	         if ( tableIcon )
	         {
	            buttonCell.setImageSrc("table/"+imageRootName+ (active ? "-default.gif" : "-inactive.gif"));
	         }
	         else 
	         {
	            String imageName = imageRootName;
	            if (STYLE_APP_LEVEL_MENU.equals(buttonStyle))
	            {
	               buttonCell.setStaticImagePath(rolloverImagePath);
	               imageName += "_rollover.gif";
	            }
	            else
	            {
	               buttonCell.setStaticImagePath(activeImagePath);
	               imageName += active ? "_default.gif" : "_inactive.gif";
	            }
	            buttonCell.setImageSrc(imageName);
	         }
	         buttonCell.setImageStyleClass("navigationButton");
	         
	         // If the image has alternate text
	         if(!CommonUtils.isEmptyOrWhiteSpace(imageAlt))
	            buttonCell.setImageAlt(imageAlt);
	
	         button.setCell(CENTER, buttonCell);
	      }
	      else if (!CommonUtils.isEmptyOrWhiteSpace(buttonStyle))
	      {
	         onMouseOver.append(",'").append(buttonStyle).append("',true");
	         onMouseOut.append(",'").append(buttonStyle).append("',true");
	      }
	      
	      onMouseOver.append(");");
	      onMouseOut.append(");");
	    
	      if(!CommonUtils.isEmptyOrWhiteSpace(onClick))
	      {
	         // A leading "javascript:" prefix is removed, so "javascript:doIt()" becomes "doIt()".
	         // A later occurrence is also cut out, but only the first one.
	         if (onClick.startsWith("javascript:"))
	         {
	            onClick = onClick.substring("javascript:".length());
	         }
	         else if (onClick.indexOf("javascript:") > 0)
	         {
	            int n = onClick.indexOf("javascript:");
	            onClick = new StringBuffer().append(onClick.substring(0, n))
	                  .append(onClick.substring(n + "javascript:".length())).toString();
	         }
	         
	         button.setOnClick(onClick);
	      }
	     
	      button.setOnMouseOver(onMouseOver.toString());
	      button.setOnMouseOut (onMouseOut.toString());
	
	      if(!CommonUtils.isEmptyOrWhiteSpace(label))
	         button.setLabel(label);
	
	      return button;
	   }

	/** Standard constructor */
   public CitationButton(HttpServletRequest request)
   {
       // Passing a null name and label means getName() falls back to the random _defaultName until
       // setName is called.
       this(null, null, request);
   }

   /** Standard constructor */
   public CitationButton(String name, String label, HttpServletRequest request)
   {
      // _setDefaults runs before the label and name are applied, so those explicit values
      // overwrite the cleared ones. The grid is also emptied here, so cells must be set after
      // construction.
      _setDefaults(request);
	  // _setDefaults already calls setRequest, so the image location is the only extra work here.
	  // With a null request, _imageLocation stays null and image paths start with "null".
	  if (request != null) {
		  setRequest(request);
		  setImageLocation(ThemeUtils.getImageDir(request));
	  }

	  /* Set the following properties
	   * So clients will not have to call setCell in the wrong order
	   * or incorrectly
	   */
      setLabel(label);
      setName(name);

	  // The fallback name is "cwButton_" followed by a floored double, such as "cwButton_42.0". It
	  // has only 100 possible values, so two unnamed buttons on one page can share a name and
	  // therefore the same DOM ids.
	  _defaultName = "cwButton_" + Double.toString(Math.floor(Math.random() * 100));
   }

   /** 
   * The BaseButton class is not intended to be used in a constructor
   * Classes should do all their intializations and property setting in the 
   * _setDefaults method of this class
   * Each constructor for this class should call _setDefaults at some point
   * 
   */
   protected void _setDefaults(HttpServletRequest request)
   {
      setRequest(request);
      setURL(null);
      setLabel(null);
      setEnabled(true);
      setFocus(false);
      // 512 is the value getHTML compares against to put the image before the label. 4096 is the
      // value setImagePosition("Right") uses.
      setImagePosition(512);
      setUseDefaultCells(true);
      setClientStateModifiable(true);
      setAccessKey(null);
      setDescription(null);
      setOnBlur(null);
      setOnClick(null);
      setOnKeyDown(null);
      setOnKeyPress(null);
      setOnMouseOut(null);
      setOnMouseOver(null);
      setStyle(null);
      setStyleClass(null);
      setStyleClassPrefix(null);
      // A tab index of -1 means "unset": the index is written only when it is greater than 0.
      setTabIndex(-1);
      setTextId(null);
      setTextStyleClass(null);
      setTitle(null);
      setPlainButtonText(false);
      setPlainButtonImage(false);
      setPlainButtonImageSquare(false);
    
      // Reset cells to null
      clearCells();
   }

   public void setStyle(String style)
   {		
   	  _buttonStyle = style;
   }

   public String getStyle()
   {
   	  return _buttonStyle;
   }

   public void setStyleClass(String styleClass)  
   {
   	  _buttonStyleClass = styleClass;
   }
   
   public String getStyleClass()  
   {
   	  return _buttonStyleClass;	
   }

   /**
    * Set the title string to be used.
    *
    * @param String
    */
   public void setTitle(String title)
   {
        super.setTitle(title);
   }

   /**
    * Set the epilog string to be used.
    *
    * @param String
    */
   public void setEpilog(String epilog)
   {
       _epilog = epilog;
   }
   
   /**
    * Get the epilog string used.
    *
    * @return String
    */
   public String getEpilog()
   {
       return _epilog;
   }

   /**
    * Set the prolog string to be used.
    *
    * @param String
    */
   public void setProlog(String prolog)
   {
       _prolog = prolog;
   } 

   /**
    * Get the prolog string used.
    *
    * @return String
    */
   public String getProlog()
   {
       return _prolog;
   }
   
   /** 
    * get the Logger
    * 
    * @return Log
    */
   private Log _getLog()
   {
       return SessionScopeManager.getLogWOSession(this);
   }
     
   /**
    * Override Object.clone().
    * @return Object
    */
   public Object clone() throws CloneNotSupportedException
   {
      // super.clone copies the field references, so both buttons would share one cell grid. Each
      // non-null cell is then copied into the clone through setCell. The clone is first given its
      // own grid, so setCell writes only into the clone's array.
      CitationButton clonedButton = (CitationButton)super.clone();
      clonedButton._buttonCells = new ButtonCell[3][3];
      for (int i = 0; i < 3; ++i)
      {
         for (int j = 0; j < 3; ++j)
         {
            if (_buttonCells[i][j] != null)
            {
               ButtonCell clonedCell = new ButtonCell(_buttonCells[i][j]);
               clonedButton.setCell((i * 3) + j, clonedCell);
            }
            else
            {
               clonedButton.setCell((i * 3) + j, null);
            }
         }
      }
      return clonedButton;
   }
   
   /**
    * Set a Transform that changes JavaScript code from one 
    * dialect to another.  The Transform will be passed a 
    * String object that contains JavaSScript code and is 
    * expected to return a String.  The types of inputs and 
    * outputs are specific to the domain (e.g. events, tbeans, etc.)
    * 
    * This should be internal.
    * 
    * @param TransformInterface
    */
   public void setJsEventHandlerTransform(TransformInterface transform)
   {
      _jsEventHandlerTransform = transform;
   }
   
   /**
    * Get the transform used to change JavaScript from one 
    * dialect to another. This should be internal.
    * 
    * @return TransformInterface
    */
   public TransformInterface getJsEventHandlerTransform()
   {
      return _jsEventHandlerTransform;
   }
 
   public void setName(String name)
   {
	   _name = name;
   }

   public String getName()
   {
	   // An explicit name always wins. Otherwise the name is the random default built in the
	   // constructor.
	   return (_name != null ? _name : _defaultName);
   }

   public void setId(String id)
   {
	   _id = id;
   }
   
   /** Gets the HTML attribute of <BUTTON> "id" */
   public String getId()
   {
	   // With no explicit id, the id follows the name. The factories rely on this when they call
	   // getId() right after setName().
	   if (_id != null)
		   return _id;
	   else
		   return getName();
   }
   
   private void clearCells()
   {
      for (int i = 0; i < 3; ++i)
      {
         for (int j = 0; j < 3; ++j)
         {
            setCell((i * 3) + j, null);
         }
      }
   }
   
  /**
   *  Set whether or not the HTML should draw default values for cells
   *  when a cell is not explicitly set. The value is true by default 
   *  unless explicitly set otherwise.
   */
   public void setUseDefaultCells(boolean bUseDefault)
   {
      _bUseDefaultCells = bUseDefault;
   }
   
   /**
    * Get whether the HTML should has default cells drawn
    *  
    * @return boolean
    */ 
   public boolean getUseDefaultCells()
   {
      return _bUseDefaultCells;
   }


   /** 
    * HTML attribute of <SPAN> "id" element around the label
    * 
    * @param String
    */
   public void setTextId(String textId)
   {      
      _textId = textId;
   }

   /** 
    * Accessor method for _textId
    * 
    * @return String 
    */
   public String getTextId()
   {
      return _textId;   
   }

   /** 
    * HTML attribute of <SPAN> "class" element around the label
    * 
    * @param String
    */
   public void setTextStyleClass(String textStyleClass)
   {
      _textStyleClass = textStyleClass;
   }
    
   /** 
    * Accessor method for _textStyleClass
    * 
    * @return String 
    */
   public String getTextStyleClass()
   {
      return _textStyleClass;
   }
   
   /** 
    * getter for _textStyle
    * 
    * @return String 
    */
   public String getTextStyle()
   {      
       return _textStyle;
   } 
   
   /** 
    * setter for _textStyle
    * 
    * @param String 
    */
   public void setTextStyle(String textStyle)
   {           
       _textStyle = textStyle;       
   } 
   
   
   /**
    * Method for setting up the button style to be plain button text. If the
    * button style is set to be plain button style, then button is painted with
    * just a text element.
    * 
    * @param isPlain
    */
   public void setPlainButtonText(boolean isPlain)
   {
      _plainButtonText = isPlain;

      // Turning plain mode on replaces the style class and hover handlers and clears the text
      // class. Turning it off restores nothing.
      if (isPlain)
      {
         setStyleClass("buttonText");
         setOnMouseOver("this.className='buttonText buttonHover'");
         setOnMouseOut("this.className='buttonText'");
         setTextStyleClass(null);
      }
   }
   
   /**
    * Check if the buttons style is set to be plain button text.
    * 
    * @return True is the button is painted with a single text element 
    */
   public boolean isPlainButtonText()
   {
      return _plainButtonText;
   }

   /**
    * Method for setting up the button style to be plain button image. If the
    * button style is set to be plain button style, then button is painted with
    * just an image element.
    * 
    * @param isPlain
    */
   public void setPlainButtonImage(boolean isPlain)
   {
      _plainButtonImage = isPlain;

      if (isPlain)
      {
         setStyleClass("buttonImage");
         setOnMouseOver("this.className='buttonImage buttonHover'");
         setOnMouseOut("this.className='buttonImage'");
         setTextStyleClass(null);
      }
   }

   /**
    * Method for setting up the button style to be plain button square image. If the
    * button style is set to be plain button square style, then button is painted with
    * just an square dimension image element.
    * 
    * @param isPlain
    */
   public void setPlainButtonImageSquare(boolean isPlain)
   {
      _plainButtonImageSquare = isPlain;

      if (isPlain)
      {
         setStyleClass("buttonImageSquare");
         setOnMouseOver("this.className='buttonImageSquare buttonHover'");
         setOnMouseOut("this.className='buttonImageSquare'");
         setTextStyleClass(null);
      }
   }

   /**
    * Check if the buttons style is set to be plain button image.
    * 
    * @return True is the button is painted with a single image element 
    */
   public boolean isPlainButtonImage()
   {
      return _plainButtonImage;
   }

   /**
    * Check if the buttons style is set to be plain button square image.
    * 
    * @return True is the button is painted with a single square dimension image element 
    */
   public boolean isPlainButtonImageSquare()
   {
      return _plainButtonImageSquare;
   }

   
   /** Sets the image position from its name, "Left" or "Right". */
   public void setImagePosition(String position)
   {
      // Only "Left" and "Right", in any case, are accepted. Any other value, null included,
      // throws.
      if ("Left".equalsIgnoreCase(position))
      {
         setImagePosition(512);
      }
      else if ("Right".equalsIgnoreCase(position))
      {
         setImagePosition(4096);
      }
      else
      {
         // The check runs before any state changes, so an invalid name leaves the position as it
         // was.
         throw new java.lang.IllegalArgumentException("Invalid image position");
      }
   }
   
   public boolean isClientStateModifiable()
   {
   	return _isClientStateModifiable;
   }
   
   public void setClientStateModifiable( boolean isClientStateModifiable )
   {
   	_isClientStateModifiable = isClientStateModifiable;
   }
   
   /**
    * Sets the style class of the cell at the given position.
    */
   public void setCellStyleClass(int cellPosition, String styleClass)
   {
      _setCellProperty("StyleClass", styleClass, cellPosition);
   }
   
   /**
    * Sets the id of the cell at the given position.
    */
   public void setCellId(int cellPosition, String cellId)
   {
      _setCellProperty("Id", cellId, cellPosition);
   }
   
   /**
    * Sets the image source of the cell at the given position.
    * 
	* @param   int cellPosition
    * @param   String image
    * 
    * @return  void
    */
   public void setCellImageSrc(int cellPosition, String image)
   {
      _setCellProperty("ImageSrc", image, cellPosition);
   }
   
   
   /**
    * Sets the image style class of the cell at the given position.
    */
   public void setCellImageStyle(int cellPosition, String imageStyle)
   {
      _setCellProperty("ImageStyleClass", imageStyle, cellPosition);
   }

   /**
    * Sets a property of the cell at the given position through its setter,
    * creating the cell first if needed.
    * 
    * This is an internal use only method
    * 
    * @param   String propertyName
    * @param   Object propertyValue
    * @param   int cellPosition
    * 
    * @return  void
    */
   private void _setCellProperty(String propertyName, Object propertyValue, int cellPosition)
   {      
      // Make sure that neither propertyName nor propertyValue has a null reference
      if( propertyName == null || propertyValue == null )
      {
         // Do nothing here
         return;
      }
      else if (!_isValidCellPosition(cellPosition))
      {
         throw new java.lang.IllegalArgumentException("cellPosition must be less greater than or equal to 0"+
               "and less than or equal to 8.");
      }
      
      // Get the ButtonCell object from our 2-D array
      ButtonCell bttnCell = getCell(cellPosition);
      // The cell is created on demand with every property null. The first property set at a
      // position replaces the default look for that whole position, because rendering uses the
      // default cell only when the slot is null.
      if (bttnCell == null)
      {
    	  // If null, create a default ButtonCell object
    	  setCell(cellPosition, new ButtonCell(cellPosition, null, null, null, null));
    	  // The cell is read back after setCell, so the code works on the instance actually stored
    	  // in the grid.
    	  bttnCell = getCell(cellPosition);
      }
      // The setter is found by reflection, using the runtime class of the value as the parameter
      // type. Only a ButtonCell setter whose parameter is exactly that class is found. A setter
      // declared with a supertype or a primitive is not matched and ends in NoSuchMethodException.
      Class bttnCellClass = bttnCell.getClass();
      
      // The setter method we are looking for
      String methodName = "set"+propertyName;
      Class[] parmTypes = { propertyValue.getClass() };
      Object[] args = { propertyValue };
      
      try {
         // Look for the method "methodName" that accepts "parmTypes"
         Method method = bttnCellClass.getMethod(methodName, parmTypes);
         
         // Invoke the retrieved method on the ButtonCell with propertyValue
         method.invoke(bttnCell, args);      
      }catch(NoSuchMethodException nsme){
         // Log a meaningful message
         _getLog().log(Log.ERROR,
            L10N.getL10N((Locale)null).processFormat(
                  "wrs.view.tbeans.html.errorNoMethod.fmt.txt",
                  methodName, nsme));
         
      }catch(IllegalAccessException iae){
    	  _getLog().log(Log.ERROR,iae);      
      }catch(InvocationTargetException ite){
         // Log a meaningful message
         _getLog().log(Log.ERROR,
               L10N.getL10N((Locale)null).processFormat(
                     "wrs.view.tbeans.html.errorMethodNotInvoked.fmt.txt",
                     methodName, ite));
      }
   
   } // end method _setCellProperty()


   /**
    * Sets the cell at the given position.
    * 
    * @param   int cellPosition
    * 
    * @return  void
   */
	public void setCell(int cellPosition, ButtonCell cellObj)
	{
		if (!_isValidCellPosition(cellPosition))
		{
			throw new java.lang.IllegalArgumentException("cellPosition must be less greater than or equal to 0"+
				"and less than or equal to 8.");
		}
		else if( cellObj != null && cellPosition != cellObj.getPosition() )
		{
			// This is like saying, " NORTHEAST position must have position value
			// of 2 and getStyleClass()="foo".  Obviously, that doesn't make sense
			// so it's not OK
			throw new java.lang.IllegalArgumentException("cellPosition must equal"+
				" cellObj.getPosition()" + "  \n    cellPosition = " + cellPosition +
				"\n    cellObj.getPosition() = " + cellObj.getPosition());
		}
		
		// Positions 0..8 map row-major onto the 3x3 grid. For example, EAST is 5, which gives row
		// 1 and column 2, and SOUTHWEST is 6, which gives row 2 and column 0.
		int row = cellPosition / 3;
		int col = cellPosition % 3;

		_buttonCells[row][col] = cellObj;

	} // end method setCell(int, ButtonCell)
   
   /**
    * Gets the specified cell's reference if possible.
    * 
    * @param   int cellPosition
    * 
    * @throws IllegalArgument Exception if the cellPosition is not a 
    *          valid cell position 
    * 
    * @return  ButtonCell
    */ 
	public ButtonCell getCell(int cellPosition)
	{
	   if (!_isValidCellPosition(cellPosition))
	   {
		   throw new java.lang.IllegalArgumentException("cellPosition must be less greater than or equal to 0"+
				   "and less than or equal to 8.");
	   }
			
	   int row = cellPosition / 3;
	   int col = cellPosition % 3;
	         
	   return _buttonCells[row][col];
	}	// end method getCell(int)
  
	/**
	 * This method returns the default button cell at the specified position.
	 * @param cellPosition
	 * @return ButtonCell
	 */
	private ButtonCell _getDefaultCell(int cellPosition)
	{
	   if (!_isValidCellPosition(cellPosition))
	   {
		   throw new java.lang.IllegalArgumentException("cellPosition must be less greater than or equal to 0"+
				   "and less than or equal to 8.");
	   }
			
	   int row = cellPosition / 3;
	   int col = cellPosition % 3;
	         
	   return _defaultButtonCells[row][col];
	}
	
	/**
    * Method that sets the imagefilename.
    *
    * @param imageFileName
    *           The imageFileName to set.
    */
   public void setImage(String imageFileName)
   {
      _imageFileName = imageFileName;
   }

   /**
    * Method that gets the image name. First checks if explicit image source was set using
    * the imageName property. If explicit image source was not set, it looks for the image
    * source through the user defined ButtonCell objects, which can be set through
    * setCell(cellPosition, ButtonCell) methods. If explicit button cells were not set, then
    * returns the image source in the default ButtonCell object.
    *
    * @return the image name or null if no image name has been set.
    */
   public String getImage()
   {
      // The lookup order is: explicit image file, then an image on the set CENTER cell, then the
      // default CENTER cell. The default CENTER cell has no image, so that last step yields null.
      String retval = _imageFileName;

      if (CommonUtils.isEmptyOrWhiteSpace(retval))
      {
         // get custom button image
         ButtonCell ctrCell = getCell(CENTER);
         if (ctrCell != null)
            retval = ctrCell.getImageSrc();

         // if one not set, try default
         if (CommonUtils.isEmptyOrWhiteSpace(retval) && getUseDefaultCells())
         {
            ButtonCell defaultCtrCell = _getDefaultCell(CENTER);
            retval = (defaultCtrCell != null) ? defaultCtrCell.getImageSrc() : null;
         }
      }

      return retval;
   }

   /**
    * Checks that a cell position lies between 0 and 8.
    * 
    * @param   int position
    * @return  boolean
    */
   private boolean _isValidCellPosition(int position)
   {
      return position>=0 && position<=8;
   }

   /**
    * Getter method for _imageLocation
    * 
    * @return String
    */
   public String getImageLocation()
   {
      return _imageLocation;
   }

   /**
    * Setter method for _imageLocation
    * @param iLocation The value to set _imageLocation
    */
   public void setImageLocation(String iLocation)
   {
      // A location with no '/' at all gets one appended, so "images" becomes "images/". Any
      // location that already contains a slash anywhere is kept as is, so "a/images" stays without
      // a trailing slash. A null location throws here, because lastIndexOf is called on it.
      if( iLocation.lastIndexOf('/') == -1 )
      {
         StringBuilder sb = new StringBuilder(iLocation);
         sb.append('/');
         _imageLocation = sb.toString();
      }
      else
         _imageLocation = iLocation;
   }


   /**
    * Utility method used by getHTML to append a default cell to the existing html
    * @param sb the StringBuilder to append the cell html to
    * @param position the positino of the cell to get
    */
   private void _writeDefaultCell(StringBuilder sb, int position)
   {
      ButtonCell defaultCell = _getDefaultCell(position);
      if(defaultCell != null)
      {
         _writeCell(sb,defaultCell);
      }
   }
   /**
    * Utility method used by getHTML, which appends the HTML for a ButtonCell object
    *  to a given StringBuilder object
    *
    * @param sb The StringBuilder object being appended to
    * @param cell The cell that holds image info
    */
   private void _writeCell(StringBuilder sb, ButtonCell cell)
   {  
      // CENTER goes through its own writer, which wraps the label and image in a button or label
      // element. Every other position is a plain td that may hold an image.
      if (cell.getPosition() == CENTER)
      {
         _writeCenterCell(sb, cell);
      } 
      else 
      {
         String cellPositionMnemonic = _getCellPositionMnemonic(cell.getPosition());

         // Left cell width is 7px.
         sb.append("<td");
         if (cell.getPosition() == WEST)
         {
              // Edge cell widths are chosen by the prefix of the text style class. "button" gives
              // 7 on the west and 10 on the east, and the tab styles give 5 and 7. Because "tab"
              // is tested before "dialogTab" and "sectionTab", only an exact-prefix match counts.
              // Any other class, or a null class, gets no width.
              if(getTextStyleClass()!=null)
              {
          			if(getTextStyleClass().startsWith(STYLE_BUTTON))
          				sb.append(" width=\"7\"");
          			else if(getTextStyleClass().startsWith(STYLE_TAB))
          				sb.append(" width=\"5\"");
          			else if(getTextStyleClass().startsWith(STYLE_DIALOG_TAB))
          				sb.append(" width=\"5\"");
          			else if(getTextStyleClass().startsWith(STYLE_SECTION_TAB))
                  sb.append(" width=\"5\"");
              }
         }
         else
         {
          // Right cell width is 10px.
              if(getTextStyleClass()!=null)
              {
              	if(getTextStyleClass().startsWith(STYLE_BUTTON))
      				sb.append(" width=\"10\"");
          		else if(getTextStyleClass().startsWith(STYLE_TAB))
      				sb.append(" width=\"7\"");
          		else if(getTextStyleClass().startsWith(STYLE_DIALOG_TAB))
      				sb.append(" width=\"7\"");
          		else if(getTextStyleClass().startsWith(STYLE_SECTION_TAB))
              sb.append(" width=\"7\"");
              }
         }

         if (cell.getId() != null)
         {
           sb.append(" id=\"").append(cell.getId()).append("\"");
         } 
         else 
         {
           // Without its own id, a cell's id is the button name plus the position mnemonic, for
           // example "save_w".
           sb.append(" id=\"").append(getName()).append("_").append(cellPositionMnemonic).append("\"");
         }

         if (cell.getStyleClass() != null)
         {
            sb.append(" class=\"").append(cell.getStyleClass()).append("\"");
         }
		
         if (cell.getStyle() != null)
         {
            sb.append(" style=\"").append(cell.getStyle()).append("\"");
         }
		
         sb.append(">");
		
         if(cell.getImageSrc() != null)
         {
          _writeCellImage(sb, cell);
         }
         sb.append("</td>\n");
      }
   }

   /**
    * Method to provide the HTML for the center ButtonCell object as this class 
    * has only one center cell. This is used because we have to manage to handle the tab
    * with one non-wrapping name instead of multiple objects
    * @param sb the StringBuilder holding information
    * @param cell the ButtonCell object that holds the image information
    */
   private void _writeCenterCell(StringBuilder sb, ButtonCell cell)
   {
      // this can't be called with any other position, nor can it return in a 
      // number of its callers for any other call

      if (cell.getPosition() != CENTER)
         return;

		String cellPositionMnemonic = _getCellPositionMnemonic(cell.getPosition());
      String displayLabel = "&nbsp;";
      StringBuilder image_sb = null;
      // This reads the button-level image, not the cell's own image source. A CENTER cell is drawn
      // with an img only when getImage() resolves to something.
      String imagePath = getImage();

      if(imagePath != null)
      {
         image_sb = new StringBuilder();
        _writeCellImage(image_sb, cell);
      }
      // Label and image combine as follows. Image alone is shown as the image. Image plus label
      // puts the image first when the position is 512, and otherwise puts the label first with
      // padding. Label alone is padded with &nbsp; on both sides. With neither, only &nbsp; is
      // shown.
      if(getLabel() == null && image_sb != null)
      {
         displayLabel = image_sb.toString();
      }
      else if (image_sb != null && getLabel() != null)
      {
         if(getImagePosition() == 512)
         {
            displayLabel = new StringBuffer().append(image_sb.toString()).append(getLabel()).toString();
         }
         else
         {
            displayLabel = new StringBuffer().append("&nbsp;").append(getLabel()).append(image_sb.toString()).append("&nbsp;").toString();
         }
      }
      else if (getLabel() != null)
      {
         displayLabel = new StringBuffer().append("&nbsp;").append(getLabel()).append("&nbsp;").toString();
      }  	

	sb.append("<td");
		
	if (cell.getId() != null) 
	{
		sb.append(" id=\"").append(cell.getId()).append("\"");
	} 
	else 
	{
		sb.append(" id=\"").append(getName()).append("_").append(cellPositionMnemonic).append("\"");
	}
		
    if (cell.getStyleClass() != null) 
    {
    	sb.append(" class=\"").append(cell.getStyleClass()).append("\"");
    }
	 
	// white-space:nowrap is always written first, so a tab's label never wraps even when the cell
	// has its own style.
	if (cell.getStyle() != null)
		sb.append(" style=\"white-space:nowrap;").append(cell.getStyle()).append("\"");	
	else
		sb.append(" style=\"white-space:nowrap;\"");
	
	sb.append(">");
	// A button that is disabled and not client-modifiable is drawn as a label, so no browser
	// button exists to re-enable. Every other button uses a real button element, which the client
	// script can toggle.
	if (!isClientStateModifiable() && !isEnabled() )
	{
		sb.append("<label");
	}
	else
	{
		sb.append("<button type=\"button\"");
	}
	
    // hard-code the content-containing element's style based on button style.
	// the style defines a transparent background, no border and no padding attributes for the button
    sb.append(" style=\"background-color:transparent; border-style:none; width:auto\"")
      .append(" id=\"").append(getName()).append("_coreButton\"");
    		
    if (getTabIndex() > 0)
    	sb.append(" tabindex=\"").append(getTabIndex()).append("\"");
		
    if ( getAccessKey() != null )
    	sb.append(" accesskey=\"").append(getAccessKey()).append("\"");

    sb.append(">");
    
    // Appends the center cell content
	sb.append("<span");
	if ( getTextId() != null )
		sb.append(" id=\"").append(getTextId()).append("\"");
	else
		sb.append(" id=\"").append(getName()).append("_textObj\"");
	
    if ( getTextStyleClass() != null )
    	sb.append(" class=\"").append(getTextStyleClass()).append("\"");
    
    if ( getTextStyle() != null )
    	sb.append(" style=\"").append(getTextStyle()).append("\"");
    
    sb.append(">").append(displayLabel).append("</span>");
    
    // close the center cell
    if (!isClientStateModifiable() && !isEnabled())
    {
    	sb.append("</label>");
    }
    else
    {
    	sb.append("</button>");
    }
    sb.append("</td>\n");
   }
   
   /**
    * Helper method for writing out the image src for an image button
    * @param sb
    * @param cell
    */
   private void _writeCellImage(StringBuilder sb, ButtonCell cell)
   {
      String cellPositionMnemonic = _getCellPositionMnemonic(cell.getPosition());
      // A static image path, as set by the branded factory, is used verbatim and bypasses the
      // image location. Otherwise the path is the image location plus either the button's image
      // (for CENTER) or the cell's own source.
      String imagePath = cell.getStaticImagePath();
      if(imagePath == null){
         imagePath = new StringBuffer().append(getImageLocation()).append(cell.getPosition()==CENTER? getImage() : cell.getImageSrc()).toString();
      }

      sb.append("<img id=").append("\"img_").append(getName()).append("_")
              .append(cellPositionMnemonic)
              .append("\" src=\"").append(imagePath)
              .append("\"");

      if (cell.getImageStyleClass() != null)
          sb.append(" class=\"").append(cell.getImageStyleClass()).append("\"");

      if (cell.getImageStyle() != null)
          sb.append(" style=\"").append(cell.getImageStyle()).append("\"");

      // An empty alt is always written when none is set, so the img tag always carries an alt
      // attribute.
      if (cell.getImageAlt() != null)
          sb.append(" alt=\"").append(cell.getImageAlt()).append("\"");
      else
          sb.append(" alt=\"\"");
      
      if ( getTitle()!= null )
         sb.append(" title=\"").append(getTitle()).append("\"");

      sb.append(" />");
         
   }

  /** 
    * The most important method of this class, where the
    * HTML representing the button is formed
    *
    * @return The html that this class writes out
    */
    public String getHTML()
    {
      boolean customButton = false;
      StringBuilder sb = new StringBuilder();

      String strProperty = getProlog();
      if ( !CommonUtils.isEmptyOrWhiteSpace(strProperty) )
          sb.append( strProperty );
      
      // The three plain modes share the same single button element. The flags only differ in the
      // style class and hover handlers that their setters installed. Text mode is checked first,
      // so if several flags are true, text wins.
      if (this.isPlainButtonText())
      {
         getBasicButton(sb,"button");
         writeBasicButtonContents(sb);
         sb.append("</button>");
      }
      else if (this.isPlainButtonImage())
      {
         getBasicButton(sb,"button");
         writeBasicButtonContents(sb);
         sb.append("</button>");
      }
      else if (this.isPlainButtonImageSquare())
      {
         getBasicButton(sb,"button");
         writeBasicButtonContents(sb);
         sb.append("</button>");
      }
      else
      {
         customButton = true;
         // Table mode draws the 3x3 grid and sets customButton. That flag later selects the
         // table-specific script for enabling and for focus.
         getBasicButton(sb,"table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"\"");

            // The button is being drawn.
            for (int i = 0; i < 3; i++) 
            {
              //The row is open.
              boolean bDoRowOpen = true;
              //The row is not closed.
              boolean bDoRowClose = false;
                
              for (int j = 0; j < 3; j++) 
              {
                int position = (i * 3) + j;
                ButtonCell bttnCell = getCell(position);   
                  
                // A row is opened only when its first real cell appears, and closed only if
                // something was written. Rows with no cells produce no empty tr.
                if(bttnCell != null)
                {                 	
                	// Open a row if not opened already.
                	if(bDoRowOpen)
                	{
                		sb.append("<tr>\n");
                		bDoRowOpen = false;
                	}
                    
                	//Write the specific button cell.
                	_writeCell(sb, bttnCell);
                    
                    //Mark the row to be closed.
                    bDoRowClose = true;
                }
                else if (getUseDefaultCells())
                {
                	ButtonCell defaultCell = _getDefaultCell(position);
                  // If a cell's defined in _defaultButtonCells[][]
                	if (defaultCell != null)
                	{
                  	// Open a row if not opened already.
                  	if(bDoRowOpen)
                  	{
  	                  sb.append("<tr>\n");
  	                  bDoRowOpen = false;
  	                }
                        
                    //Write the cell using the default values.
                    _writeDefaultCell(sb, position);
                    
                    //Mark the row to be closed.
                    bDoRowClose = true;
                  }
                } 
                else if (position == CENTER && _buttonCells[i][j] == null)
                {
                  if (getLabel() != null) 
                  {
                    if(bDoRowOpen){
                    	sb.append("<tr>\n");
                    	bDoRowOpen = false;
                    }

                    ButtonCell tempCell = new ButtonCell();
                    tempCell.setPosition(CENTER);
                    _writeCell(sb, tempCell);
                    
                    //Mark the row to be closed.
                    bDoRowClose = true;
                  }
                }
              }
                
              //If a row was opened, close it.
              if(bDoRowClose)
              	sb.append("</tr>\n");
              
              // A dialog tab gets an underline row after every row that was drawn.
              if(bDoRowClose && STYLE_DIALOG_TAB.equals(getStyle()))
              {
                String imageLocation = getImageLocation();
                sb
                  .append("<tr>\n")
                  .append("<td colspan=\"3\" style=\"height:1px;\">\n")
				  .append(" <table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"\">\n")
				  .append("  <tr>\n")
				  .append("   <td style=\"text-align:left;height:1px; width:1px;\"><img id=\"").append(getName())
                  .append("_left_underscore\" src=\"").append(imageLocation).append("dialogTab_underscore_default.gif\" alt=\"\" /></td>\n")
                  .append("   <td id=\"").append(getName()).append("_middle_underscore\" style=\"width:100%; background-color:#3872ac;\"></td>\n")
                  .append("   <td style=\"text-align:right;height:1px; width:1px;\"><img id=\"").append(getName())
                  .append("_right_underscore\" src=\"").append(imageLocation).append("dialogTab_underscore_default.gif\" alt=\"\" /></td>\n")
                  .append("  </tr>\n")
                  .append(" </table>\n")
                  .append(" </td>\n")
                  .append("</tr>\n");
              }
            }
            sb.append("</table>\n");
		} 
                           
		sb.append(JavaScriptIncludeHandler.getStartScript());

		// When the client state is not modifiable, no setEnabled function and no disabled script
		// are emitted. Only the focus script can still appear.
		if( isClientStateModifiable() )
		{
		    if( customButton )
		    {
				// For table buttons, setEnabled toggles both the outer table's disabled flag and
				// the inner button. The initial state is applied straight away from isEnabled().
				sb.append("\n findDOM(\"").append(getName()).append("\").setEnabled = function ( bEnabled ) { ")
						.append("\n    this.disabled = !bEnabled;")
						.append("\n    var innrBttn = this.getElementsByTagName('button')[0];")
						.append("\n    innrBttn.disabled = !bEnabled; ");
				sb.append("\n }")
				.append("\n findDOM(\"").append(getName()).append("\").setEnabled( ")
				.append(new Boolean(isEnabled()).toString()).append(" );" );
		    }
		    
		    if( !isEnabled() )
		    {
		    	// Disabled plain-text buttons go through setButtonState rather than the DOM
		    	// disabled flag. Because the event handlers check this.disabled, a plain-text
		    	// button stays clickable.
		    	if (isPlainButtonText())
		    	{
		    	   sb.append("\n setButtonState(null, '").append( getName() ).append("', setButtonState.DISABLED);");
		    	}
		    	else
		    	{
		         sb.append("\n findDOM(\"").append( getName() ).append("\").disabled=")
		            .append(new Boolean( !isEnabled() ).toString()).append(";" );
		    	}
		    }
		}
		
		if (customButton)
		{
        if ( isFocused() )
           sb.append("\n findDOM(\"").append(getName()).append("_coreButton\").focus();" );
		}
		else
		{
		    if ( isFocused() )
		       sb.append("\n findDOM(\"").append(getName()).append("\").focus();" );
		}

		sb.append(JavaScriptIncludeHandler.getEndScript());
		
		// get the epilog string
        strProperty = getEpilog();
        if ( !CommonUtils.isEmptyOrWhiteSpace(strProperty) )
            sb.append( strProperty );
		
        return sb.toString();
        
    }  // end method getHTML()
    
    public void write(PrintWriter out)
            throws IOException 
    {
        out.println( getHTML() );
    }

    private String _getTransformedJavaScript(String js)
    {
      String outString = js;
      TransformInterface jsTransform = getJsEventHandlerTransform();
      if (jsTransform != null)
      {
        try
        {
          // A transform result that is not a String is ignored, and the untransformed script is
          // kept.
          Object transformedJs = jsTransform.transform(js);
          if (transformedJs instanceof String)
          {
            outString = (String)transformedJs;
          }
        }
        catch (TransformException exc)
        {
          // fall back to the untransformed script
          outString = js;
        }
      }
      return outString;
    }

    /**
     * Utility method for _getCellPositionMnemonic(Image/State)
     *
     * @param cellPosition The value for the position (NORTH, SOUTHEAST, CENTER)
     *
     * @return The interfix for the cell path name
     */
     private String _getCellPositionMnemonic(int cellPosition){
      switch (cellPosition){
        case NORTHWEST:
          return "nw";
        case NORTH:
          return "n";
        case NORTHEAST:
          return "ne";
        case WEST:
          return "w";
        case CENTER:
          return "c";
        case EAST:
          return "e";
        case SOUTHWEST:
          return "sw";
        case SOUTH:
          return "s";
        case SOUTHEAST:
          return "se";
        default:
          return "";
      }
     }

     
     /**
      * This method writes out the opening tag of the button with its attributes.
      * @param sb The StringBuilder to append the text to
      * @param type The tag name, with any fixed attributes
      */
     private void getBasicButton(StringBuilder sb, String type) {
    	 
    	 // Add the start tag of the button HTML.
         sb.append("<").append(type);
         
         //add the button id.
         sb.append(" id=\"").append(getId()).append("\"");
        
         // When it's 'table', no need to add this. 
         if (type.startsWith("button")) {
        	 
             sb.append(
            		new StringBuffer()
	                .append(" name=\"")
	                .append(getName())
	                .append("\"").toString());
             
            if ( getTabIndex() > 0 )
                sb.append(" tabindex=\"").append(getTabIndex()).append("\"");
                
            if ( getAccessKey() != null )
                sb.append(" accesskey=\"").append(getAccessKey()).append("\"");
            
            sb.append(" type=\"button\"");
        }
         
         // Get the button title.
         String strProperty = getTitle();

         // If the title is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){
        	 
        	 // Apply the title.
             sb.append(" title=\"").append(strProperty).append("\"");
         }
         
         //Get the button alternate text.
         strProperty = getAlternateText();

         // If the alternate text is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){
        	 
        	 // Apply the alternate text.
             sb.append(" alt=\"").append(strProperty).append("\"");
         }
         
         // Get the button style class.
         strProperty = getStyleClass();

         // If the style class is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){
        	 
        	 // Apply the button style class.
             sb.append(" class=\"").append(strProperty).append("\"");
         }
         
         // Get the button style.
         strProperty = getStyle();

         // If the style is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){
        	 
        	 // Apply the button style.
             sb.append(" style=\"").append(strProperty).append("\"");
         }
         
         //get onClick event.
         strProperty = getOnClick();

         // If onClick is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onClick event.
             sb.append(" onclick=\" if( !this.disabled ) { ")
               .append(_getTransformedJavaScript(strProperty)).append("  } \"");
         }
         
         // If onClick is not available, check us getURL.
         else if (getURL() != null)
         {
        	// Apply non null URL to button onClick event.
            String onClick = new StringBuffer().append("location.href=").append(getURL()).toString();
            sb.append(" onclick=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(onClick)).append(";  } \"");
         }
               
         //get onKeyPress event.
         strProperty = getOnKeyPress();

         // If onKeyPress is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onKeyPress event.
             sb.append(" onkeypress=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" }\"");
         }

         //get onMouseOver event.
         strProperty = getOnMouseOver();

         // If onMouseOver is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onMouseOver event.
             sb.append(" onmouseover=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" }\"");
         }

         //get onFocus event.
         strProperty = getOnFocus();

         // If onFocus is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onFocus event.
             sb.append(" onfocus=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" }\"");
         }
         
         //get onMouseOut event.
         strProperty = getOnMouseOut();

         // If onMouseOut is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onMouseOut event.
        	 sb.append(" onmouseout=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" }\"");
         }
         
         //get onBlur event.
         strProperty = getOnBlur();

         // If onBlur is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onBlur event.
        	 sb.append(" onblur=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" } \"");
         }

         //get onMouseDown event.
         strProperty = getOnMouseDown();

         // If MouseDown is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onMouseDown event.
        	 sb.append(" onmousedown=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" }\"");
         }

         //get onMouseUp event.
         strProperty = getOnMouseUp();

         // If MouseUp is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onMouseUp event.
        	 sb.append(" onmouseup=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" } \"");
         }

         //get onKeyDown event.
         strProperty = getOnKeyDown();

         // If onKeyDown is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onKeyDown event.
        	 sb.append(" onkeydown=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" }\"");
         }
  
         //get onKeyUp event.
         strProperty = getOnKeyUp();

         // If onKeyUp is available.
         if (!CommonUtils.isEmptyOrWhiteSpace(strProperty)){

        	 // Apply button onKeyUp event.
        	 sb.append(" onkeyup=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(strProperty)).append(" }\"");
         }
         
         // Add the closing bracket for the button HTML.
         sb.append(">");
     }
     
     /**
      * This method writes out the label content of a plain button.
      * @param sb The StringBuilder to append the text to
      */
     private void writeBasicButtonContents(StringBuilder sb){
         // Plain buttons always take the default CENTER cell, ignoring any cell that was set. The
         // image path still comes from getImage().
         ButtonCell cell = _getDefaultCell(CENTER);
         
         // The default CENTER cell is created in the static block, so it exists and this return is
         // not taken.
         if ( cell.getPosition() != CENTER )
         	return;

       	 String displayLabel = "&nbsp;";
         StringBuilder image_sb = null;
         String imagePath = getImage();

         if(imagePath != null)
         {
            image_sb = new StringBuilder();
           _writeCellImage(image_sb, cell);
         }
         if(getLabel() == null && image_sb != null)
         {
            displayLabel = image_sb.toString();
         }
         else if (image_sb != null && getLabel() != null)
         {
            if(getImagePosition() == 512)
            {
               displayLabel = new StringBuffer().append(image_sb.toString()).append(getLabel()).toString();
            }
            else
            {
               displayLabel = new StringBuffer().append("&nbsp;").append(getLabel()).append(image_sb.toString()).append("&nbsp;").toString();
            }
         }
         else if (getLabel() != null)
         {
            displayLabel = new StringBuffer().append("&nbsp;").append(getLabel()).append("&nbsp;").toString();
         }  	
   		
   		sb.append("<span");
   			
   		if ( getTextId() != null )
   			sb.append(" id=\"").append(getTextId()).append("\"");
   		else
   			sb.append(" id=\"").append(getName()).append("_textObj\"");
   			
        if ( getTextStyleClass() != null )
        	sb.append(" class=\"").append(getTextStyleClass()).append("\"");
        
        if ( getTextStyle() != null )
        	sb.append(" style=\"").append(getTextStyle()).append("\"");
        
        sb.append(">").append(displayLabel).append("</span>");
    }

   /**
      * Method for adding the OK or Cancel button. 
      * @param buttonsMenu
      * @param button
      */
     private static void addOkOrCancelButton(CitationMenuBar buttonsMenu, CitationButton button)
     {
       buttonsMenu.add(button);
       // An OK or Cancel button without a handler closes the window. The handler is added after
       // the button is in the menu, so the menu holds the same instance.
       if (button.getOnClick() == null)
       	button.setOnClick("javascript:self.close();");     	
     }
     
  /**
   * This is a convenience method for writing out any of the OK, Cancel or Help dialog
   * buttons that can be used by pages.
   *
   * @param request The current HttpServletRequest object.
   * @param response The current HttpServletResponse object.
   * @param out The JspWriter being used for output.
   * @exception IOException
   */
  public static void createOKCancelHelpButtons(HttpServletRequest request,
      HttpServletResponse response, JspWriter out)
	   throws IOException
  {
      // Create our default buttons.
      CitationMenuBar leftButtonsMenu  = new CitationMenuBar();
      CitationMenuBar rightButtonsMenu = new CitationMenuBar();

      // Buttons are taken from request attributes under the DIALOG_BUTTON keys. Any of them may be
      // missing, and a missing button is simply left out.
      CitationButton okButton = (CitationButton) request.getAttribute(CitationButton.OK_DIALOG_BUTTON);
      CitationButton cancelButton = (CitationButton) request.getAttribute(CitationButton.CANCEL_DIALOG_BUTTON);
      CitationButton helpButton = (CitationButton) request.getAttribute(CitationButton.HELP_DIALOG_BUTTON);
      List additionalButtons = (List) request.getAttribute(CitationButton.OTHER_DIALOG_BUTTONS);

      // if we have other buttons to added
      if (additionalButtons != null)
      {
      	Iterator iter = additionalButtons.iterator();
      	while(iter.hasNext())
      	{
      		leftButtonsMenu.add((CitationButton) iter.next());
      	}
      }
    
      if (okButton != null)
          addOkOrCancelButton(rightButtonsMenu, okButton);

      if (cancelButton != null)
          addOkOrCancelButton(rightButtonsMenu, cancelButton);

      if (helpButton != null)
          rightButtonsMenu.add(helpButton);

      
      // Write out the Button sections.
      out.write("<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\"><tr>");
      
      // other buttons
      out.write("<td align=\"left\" nowrap=\"nowrap\">");
      // An empty menu writes &nbsp; so the table cell keeps its width.
      if(leftButtonsMenu.getMenuCount() > 0)
      {
       	Map styleMap = leftButtonsMenu.getStyleMap();
       	StyleInfo buttonContainerStyleInfo = new StyleInfo("dialogBottomButtonContainer");
       	styleMap.put("MENU_ITEM_CONTAINER_AREA", buttonContainerStyleInfo);
       	leftButtonsMenu.setMenuType(2);
       	leftButtonsMenu.setRequest(request);
       	leftButtonsMenu.setResponse(response);
       	leftButtonsMenu.write(out);
      }
      else
      	out.write("&nbsp;");
      out.write("</td>");
      
      // OK, Cancel and Help buttons
      out.write("<td align=\"right\" nowrap=\"nowrap\">");
      if(rightButtonsMenu.getMenuCount() > 0)
      {
       	Map styleMap = rightButtonsMenu.getStyleMap();
       	StyleInfo buttonContainerStyleInfo = new StyleInfo("dialogBottomButtonContainer");

       	styleMap.put("MENU_ITEM_CONTAINER_AREA", buttonContainerStyleInfo);
       	rightButtonsMenu.setMenuType(2);
       	rightButtonsMenu.setRequest(request);
       	rightButtonsMenu.setResponse(response);
       	rightButtonsMenu.write(out);
       }
       else 
       	out.write("&nbsp;");
       out.write("</td></tr></table>");
  }
    

  /**
    * This is a convenience method for writing out any of the Close, Apply or Help dialog
    * buttons that can be used by pages.
    *
    * @param request  The current HttpServletRequest object.
    * @param response The current HttpServletResponse object.
    * @param out      The JspWriter being used for output.
    * 
    * @throws IOException
    */
   public static void createApplyCloseHelpButtons(HttpServletRequest request, HttpServletResponse response, JspWriter out)
         throws IOException
   {
      // Create our default buttons.
	  CitationMenuBar leftButtonsMenu  = new CitationMenuBar();
	  CitationMenuBar rightButtonsMenu = new CitationMenuBar();

      CitationButton applyButton = (CitationButton) request.getAttribute(CitationButton.APPLY_DIALOG_BUTTON);
      // The Close button is read from the OK key, so a page sets OK_DIALOG_BUTTON to supply it.
      CitationButton closeButton = (CitationButton) request.getAttribute(CitationButton.OK_DIALOG_BUTTON);
      CitationButton helpButton = (CitationButton) request.getAttribute(CitationButton.HELP_DIALOG_BUTTON);
      List additionalButtons = (List) request.getAttribute(CitationButton.OTHER_DIALOG_BUTTONS);

      // if we have other buttons to added
      if (additionalButtons != null)
      {
         Iterator iter = additionalButtons.iterator();
         while (iter.hasNext())
         {
            leftButtonsMenu.add((CitationButton) iter.next());
         }
      }

      if (applyButton != null)
         addOkOrCancelButton(rightButtonsMenu, applyButton);

      if (closeButton != null)
         addOkOrCancelButton(rightButtonsMenu, closeButton);

      if (helpButton != null)
         rightButtonsMenu.add(helpButton);

      // Write out the Button sections.
      out.write("<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\"><tr>");

      // other buttons
      out.write("<td align=\"left\" nowrap=\"nowrap\">");
      if (leftButtonsMenu.getMenuCount() > 0)
      {
         Map styleMap = leftButtonsMenu.getStyleMap();
         StyleInfo buttonContainerStyleInfo = new StyleInfo("dialogBottomButtonContainer");
         styleMap.put("MENU_ITEM_CONTAINER_AREA", buttonContainerStyleInfo);
         leftButtonsMenu.setMenuType(2);
         leftButtonsMenu.setRequest(request);
         leftButtonsMenu.setResponse(response);
         leftButtonsMenu.write(out);
      }
      else
      {
         out.write("&nbsp;");
      }
      out.write("</td>");

      // Apply, Close and Help buttons
      out.write("<td align=\"right\" nowrap=\"nowrap\">");
      if (rightButtonsMenu.getMenuCount() > 0)
      {
         Map styleMap = rightButtonsMenu.getStyleMap();
         StyleInfo buttonContainerStyleInfo = new StyleInfo("dialogBottomButtonContainer");

         styleMap.put("MENU_ITEM_CONTAINER_AREA", buttonContainerStyleInfo);
         rightButtonsMenu.setMenuType(2);
         rightButtonsMenu.setRequest(request);
         rightButtonsMenu.setResponse(response);
         rightButtonsMenu.write(out);
      }
      else
      {
         out.write("&nbsp;");
      }
      out.write("</td></tr></table>");
   }
 
   /**
    * Configure this button as a dialogTab
    *
    * @param isActive True if this is tab should be active
    */
   public void setTabStyle(HttpServletRequest request, boolean isActive)
   {
	   setTabStyle(request, STYLE_DIALOG_TAB, isActive);
   }
   
   /**
    * Configure this button as a tab
    *
    * @param baseStyle The tab style to use
    * @param isActive True if this is tab should be active
    */
   public void setTabStyle(HttpServletRequest request, String baseStyle, boolean isActive)
   {
      // The suffix selects the state variant of every class and image, for example
      // "dialogTab_left_inactive.gif".
      String stateSuffix = (isActive? "_default" : "_inactive");
      setTextStyleClass(baseStyle +"_text"+stateSuffix);

      //West
      ButtonCell westCell = new ButtonCell();
      westCell.setPosition(WEST);
      westCell.setStyleClass(baseStyle +"_left_cell"+stateSuffix);
      westCell.setImageSrc(baseStyle+"_left"+stateSuffix+".gif");
      westCell.setImageStyle("width: 5px; height: 22px;");
      
      //Center
      ButtonCell ctrCell = new ButtonCell();
      ctrCell.setPosition(CENTER);
      ctrCell.setStyleClass(baseStyle +"_center_cell"+stateSuffix);

      //East
      ButtonCell eastCell = new ButtonCell();
      eastCell.setPosition(EAST);
      eastCell.setStyleClass(baseStyle +"_right_cell"+stateSuffix);
      eastCell.setImageSrc(baseStyle+"_right"+stateSuffix+".gif");
      eastCell.setImageStyle("width: 7px; height: 22px;");

      //Now set the new cells.
      setCell(WEST, westCell);
      setCell(CENTER, ctrCell);
      setCell(EAST, eastCell);
   }
}
