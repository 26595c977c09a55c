package com.ralnoro.apps.citation.view.tbeans.html.dualselector;

import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTreeView;
import com.ralnoro.servlet.tbeans.dualselector.html.TreeListSelector;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Dual selector with a tree as the source. It writes hidden fields naming the bean properties that
 * receive the target selections, and a script that fills them on form submit.
 */
public class TreeToListSelector extends TreeListSelector {
    
    //The target selection property is the property of the Target tree view object that will hold the 
    // selected values.
    private String _targetSelectionProperty = null;
    
    //The target selection label property is the property of the Target tree view object that will hold 
    // label(s) associated with the selected value(s).
    private String _targetSelectionLabelProperty = null;    
    
    //The target selection horizontal property is the property of the  Target tree view object that will 
    // hold horizontal selection values.
    private String _targetSelectionHorizontalProperty = null;
    
    //The target selection vertical property is the property of the Target tree view object that will 
    // hold vertical selection values.
    private String _targetSelectionVerticalProperty = null;
    
    //The target selection hidden property is the property of the Target tree view object that will hold 
    // hidden selection values.
    private String _targetSelectionHiddenProperty = null;
    
    // holds the bean name that the DualSelector properties are formatted with
    private String _beanName = null;

    // the form name
    private String _formName = null;

    // flag determining whether root node is visible in tree
    private boolean _bRootNodeVisible = false;

    // Add script files used by component to require list
    static
    {
        // Declares TreeView as a dependency so its scripts are included along with
        // sas_dualselector.js.
        Class[] dependencies = {TreeView.class};
        JavaScriptIncludeHandler.addMapping(TreeToListSelector.class, "sas_dualselector.js", dependencies);
    }

    public TreeToListSelector(HttpServletRequest request) {
        _setDefaults(request);
    }

    /**
     * Gets the source tree view.
     * @return the source tree view.
     */
    public TreeView getTreeView() {
        TreeView treeView = null;
        Object component = getComponent("DUALSELECTOR_SOURCE");
        // Returns null if the source slot is empty or holds something other than a TreeView.
        if (component instanceof TreeView) {
            treeView = (TreeView) component;
        }
        return treeView;
    }
    
   /**
     * Gets the target tree view.
     * @return the target tree view.
     */
    public TreeView getTargetTreeView() {
        TreeView treeView = null;
        Object component = getComponent("DUALSELECTOR_TARGET");
        if (component instanceof TreeView) {
            treeView = (TreeView) component;
        }
        return treeView;
    }

    /**
     * Sets the label for the source tree view.
     * @param label the label for the source tree view.
     */
    public void setSourceLabel(BaseLabel label) {
        setComponent("DUALSELECTOR_SOURCE_LABEL", label);
    }

    /**
     * Gets the label for the source tree view.
     * @return the label for the source view.
     */
    public BaseLabel getSourceLabel() {
        BaseLabel srcLabel = (BaseLabel)getComponent("DUALSELECTOR_SOURCE_LABEL");

        if (srcLabel == null) {
            // A blank Label is created and stored the first time, so later calls return the same
            // instance and never null.
            srcLabel = new Label();
            setComponent("DUALSELECTOR_SOURCE_LABEL", srcLabel);
        }

        return srcLabel;
    }

    /**
     * Sets the label for the target tree view.
     * @param label the label for the target tree view.
     */
    public void setTargetLabel(BaseLabel label) {
        setComponent("DUALSELECTOR_TARGET_LABEL", label);
    }

    /**
     * Gets the label for the target tree view.
     * @return the label for the target tree view.
     */
    public BaseLabel getTargetLabel() {
        BaseLabel trgLabel = (BaseLabel)getComponent("DUALSELECTOR_TARGET_LABEL");

        if (trgLabel == null) {
            trgLabel = new Label();
            setComponent("DUALSELECTOR_TARGET_LABEL", trgLabel);
        }

        return trgLabel;
    }

    /**
     * Sets the move right button that moves selections from source to target.
     * @param button the move right button.
     */
    public void setMoveRightButton(BaseButton button) {
        setComponent("DUALSELECTOR_RIGHT_BUTTON", button);
    }

    /**
     * Gets the move right button that moves selections from source to target.
     * @return the move right button.
     */
    public BaseButton getMoveRightButton() {
        BaseButton retButton = (BaseButton)getComponent("DUALSELECTOR_RIGHT_BUTTON");

        if (retButton == null) {
            // A default button is created and stored when none is set, so the getter never returns
            // null; the remove and move-all getters follow the same rule.
            retButton = getDefaultButton();
            setComponent("DUALSELECTOR_RIGHT_BUTTON", retButton);
        }
        return retButton;
    }

    /**
     * Sets the remove button that removes selections from the target.
     * @param button the remove button.
     */
    public void setRemoveButton(BaseButton button) {
        setComponent("DUALSELECTOR_LEFT_BUTTON", button);
    }

    /**
     * Gets the remove button that removes selections from the target.
     * @return the remove button.
     */
    public BaseButton getRemoveButton() {
        BaseButton retButton = (BaseButton)getComponent("DUALSELECTOR_LEFT_BUTTON");

        if (retButton == null) {
            retButton = getDefaultButton();
            setComponent("DUALSELECTOR_LEFT_BUTTON", retButton);
        }

        return retButton;
    }

    /**
     * Sets the move all right button that moves all selections from source to target.
     * @param button the move all right button.
     */
    public void setMoveAllRightButton(BaseButton button) {
        setComponent("DUALSELECTOR_RIGHT_ALL_BUTTON", button);
    }

    /**
     * Gets the move all right button that moves all selections from source to target.
     * @return the move all right button.
     */
    public BaseButton getMoveAllRightButton() {
        BaseButton retButton = (BaseButton)getComponent("DUALSELECTOR_RIGHT_ALL_BUTTON");

        if (retButton == null) {
            retButton = getDefaultButton();
            setComponent("DUALSELECTOR_RIGHT_ALL_BUTTON", retButton);
        }
        return retButton;
    }
    
    protected void _setDefaults(HttpServletRequest request)
    {
        setCustomAttributes(null);
        setDescription(null);
        setFormEnabled(false);
        setFormObject(null);
        setImageLocation(ThemeUtils.getImageDir(request));
        // Locale and model start out null, so a caller has to set them before the selector is
        // useful.
        setLocale(null);
        setModel(null);
        setMultipleSelections(true);
        // Every instance gets this same id, and the id is placed unquoted into the submit script.
        // Two selectors on one page would both point to the same element unless the id is changed.
        setId("TreeToListSelector");
        setPostSourceTrigger(null);
        setPostTargetTrigger(null);
        setPreSourceTrigger(null);
        setPreTargetTrigger(null);
        // Only records the flag locally; it is applied to the source tree at write time.
        setRootNodeVisible(false);
        setSourceAlphabetized(false);
        setStaticSourceAllowed(true);
        setStyleClassPrefix("");
        setSubmitButtonVisible(false);
        setTargetButtonsVisible(false);
        setTargetDuplicateAllowed(false);
        setTargetAlphabetized(false);
        // -1 is passed as the target maximum count.
        setTargetMaximumCount(-1);
        setTargetModel(null);
        setTransferAllButtonVisible(false);
    }

    /**
     * Sets the target selection property.  This property must be set in order for values in
     * the target tree view to be submitted to the server.
     * The target selection property is usually of the form "{bean}.{property}" such as "myBean.myProperty".
     * @param selectionProperty the target selection property to set
     */
    public void setTargetSelectionProperty(String selectionProperty) {
        _targetSelectionProperty = selectionProperty;
    }

    /**
     * Gets the target selection property.
     * @return the target selection property
     */
    public String getTargetSelectionProperty() {
        return _targetSelectionProperty;
    }

    /**
     * Sets the target selection label property.  This property must be set in order for labels corresponding
     * to values in the target tree view to be submitted to the server.
     * The target selection label property is usually of the form "{bean}.{property}" such as "myBean.mySelectionLabelProperty".
     * @param selectionLabelProperty the target selection label property to set
     */
    public void setTargetSelectionLabelProperty(String selectionLabelProperty) {
        _targetSelectionLabelProperty = selectionLabelProperty;        
    }

    /**
     * Gets the target selection label property.
     * @return the target selection label property
     */
    public String getTargetSelectionLabelProperty() {
        return _targetSelectionLabelProperty;
    }

    /**
     * Sets the target selection horizontal property.  This property must be set in order for the horizontal
     * selection values in
     * the target tree view to be submitted to the server.
     * The target selection horizontal property is usually of the form "{bean}.{property}" such as "myBean.myPropertyHorizontal".
     * @param selectionHorizontalProperty the target selection horizontal property to set
     */
    public void setTargetSelectionHorizontalProperty(String selectionHorizontalProperty) {
        _targetSelectionHorizontalProperty = selectionHorizontalProperty;        
    }

    /**
     * Gets the target selection horizontal property.
     * @return the target selection horizontal property
     */
    public String getTargetSelectionHorizontalProperty() {
        return _targetSelectionHorizontalProperty;
    }
    

    /**
     * Sets the target selection vertical property.  This property must be set in order for the vertical
     * selection values in
     * the target tree view to be submitted to the server.
     * The target selection vertical property is usually of the form "{bean}.{property}" such as "myBean.myPropertyVertical".
     * @param selectionVerticalProperty the target selection vertical property to set
     */
    public void setTargetSelectionVerticalProperty(String selectionVerticalProperty) {
        _targetSelectionVerticalProperty = selectionVerticalProperty;        
    }

    /**
     * Gets the target selection vertical property.
     * @return the target selection vertical property
     */
    public String getTargetSelectionVerticalProperty() {
        return _targetSelectionVerticalProperty;
    }
    

    /**
     * Sets the target selection hidden property.  This property must be set in order for the hidden
     * selection values in
     * the target tree view to be submitted to the server.
     * The target selection hidden property is usually of the form "{bean}.{property}" such as "myBean.myPropertyHidden".
     * @param selectionHiddenProperty the target selection hidden property to set
     */
    public void setTargetSelectionHiddenProperty(String selectionHiddenProperty) {
        _targetSelectionHiddenProperty = selectionHiddenProperty;        
    }

    /**
     * Gets the target selection hidden property.
     * @return the target selection hidden property
     */
    public String getTargetSelectionHiddenProperty() {
        return _targetSelectionHiddenProperty;
    }
    
    
    /**
     * Sets the bean name which the DualSelector properties are formatted with.
     * 
     * @param beanName the  name of the bean
     */
    public void setBeanName(String beanName) {
        _beanName = beanName;
    }
    /**
     * returns the bean name which the DualSelector properties
     * are formatted with.
     * Returns null if beanName not set.
     * @return the bean name
     */
    public String getBeanName() {
        return _beanName;      
    }

    public void setRootNodeVisible(boolean visible) {
        _bRootNodeVisible = visible;        
    }

    public boolean isRootNodeVisible() {
        return _bRootNodeVisible;
    }
    
    /**
     * Set the form name. If a form object is associated with the component,
     * that form is renamed; otherwise the name is kept and returned by
     * getFormName.
     *
     * @param formName Form name to set
     */ 
    public void setFormName(String formName){
        Form form = getFormObject();
        // With a form attached, the name goes onto the form and _formName is not updated. If the
        // form is later removed, getFormName returns the older stored value.
        if (form != null){
            form.setName(formName);
        }else{
            _formName = formName;
        }
    }

    public String getFormName(){
        Form form = getFormObject();
        return form != null ? form.getName():_formName;
    }
    
    public void write(PrintWriter out) throws IOException {
        
        out.println("\n<!-- +++++++++++++++++++++++++++++++++ START SELECTOR ++++++++++++++++++++++++++++++ -->");
        JavaScriptIncludeHandler.writeIncludes(out, getClass(), getRequest());
        
        BaseTreeView sourceComponent = (BaseTreeView)getComponent("DUALSELECTOR_SOURCE");
        if (sourceComponent != null) {
            // The flag is copied onto the source tree just before rendering, so a source tree set
            // after setRootNodeVisible still gets it.
            sourceComponent.setRootNodeVisible(isRootNodeVisible());
        }
        
        // The hidden fields and script are written after the selector markup, so the form and the
        // setTargetSelectionFields function exist when the script runs.
        super.write(out);
                
        StringBuffer sb = new StringBuffer();
        // With no selection property, none of the hidden fields or the submit script are written,
        // even if the label, horizontal, vertical or hidden properties are set.
        if (getTargetSelectionProperty() != null)
        {
            // Property names are written into the attribute values without escaping, so a name
            // containing a double quote would break the markup.
            sb.append("\n\n<!-- SELECTION PROPERTY INFO -->")
              .append("\n<input type=\"hidden\" name=\"targetSelectionProperty\" value=\"")
              .append(getTargetSelectionProperty())
              .append("\"/>");
            
            if (getTargetSelectionLabelProperty() != null)
            {
                sb.append("\n<input type=\"hidden\" name=\"targetSelectionLabelProperty\"")
                  .append(" value=\"")
                  .append(getTargetSelectionLabelProperty())
                  .append("\"/>");
            }
            if (getTargetSelectionHorizontalProperty() != null)
            {
                sb.append("\n<input type=\"hidden\" name=\"targetSelectionHorizontalProperty\"")
                  .append(" value=\"")
                  .append(getTargetSelectionHorizontalProperty())
                  .append("\"/>");
            }
            if (getTargetSelectionVerticalProperty() != null)
            {
                sb.append("\n<input type=\"hidden\" name=\"targetSelectionVerticalProperty\"")
                  .append(" value=\"")
                  .append(getTargetSelectionVerticalProperty())
                  .append("\"/>");
            }
            if (getTargetSelectionHiddenProperty() != null)
            {
                sb.append("\n<input type=\"hidden\" name=\"targetSelectionHiddenProperty\"")
                  .append(" value=\"")
                  .append(getTargetSelectionHiddenProperty())
                  .append("\"/>");
            }
            sb.append("\n<!-- END SELECTION PROPERTY INFO -->\n");

            // Register a form submit handler that fills the target selection fields from the tree
                String formName = getFormName();
                // Without a form name, the hidden fields are written but nothing fills them on
                // submit.
                if (formName != null)
                {
                    // Use a submit listener which returns setTargetSelectionFields to determine
                    // whether submit should continue.
                  sb.append("\n<script type=\"text/javascript\">") 
                    .append("\n    var submitListener = function (event) {return setTargetSelectionFields(")
                    .append(getId())
                    .append(", \"")
                    .append(formName)
                    .append("\"")
                    .append("); };")
                    .append("\n    var objForm = document.forms[\"")
                    .append(formName)
                    .append("\"];")
                    .append("\n    registerEventHandler( objForm, \"submit\", submitListener, false );")
                    .append("\n</script>");
                
                }
        }

        sb.append("\n<!-- +++++++++++++++++++++++++++++++++ END SELECTOR ++++++++++++++++++++++++++++++ -->");
        out.println(sb.toString());
    }       
}
