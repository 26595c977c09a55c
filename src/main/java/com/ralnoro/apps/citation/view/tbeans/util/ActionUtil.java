package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionProviderViewInterface;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.util.SimpleTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ActionUtil
{

    public static final String     JSCRIPT_DLG_BASE_URL_KEY       = "cwDlgUrl";
    public static final String     JSCRIPT_DLG_NAME_KEY           = "cwDlgName";
    public static final String     JSCRIPT_DLG_FEATURES_KEY       = "cwDlgFeaturesKey";
    public static final String     JSCRIPT_DLG_CLOSING_FUNC_KEY   = "cwDlgClosingKey";
    public static final String     JSCRIPT_DLG_CLOSED_FUNC_KEY    = "cwDlgClosedKey";

    // markers used by the SimpleTemplate patterns built below
    public static final char       templateFieldMarker            = '%';
    public static final char       fieldOpenMarker                = '{';
    public static final char       fieldCloseMarker               = '}';

    
    /** generates a new SimpleTemplate for a modal or modaeless dialog */      
    public static SimpleTemplate newWRSOpenDialogTemplate(boolean isModal)
    {
        return new SimpleTemplate(_newOpenDlgPattern(isModal), templateFieldMarker, fieldOpenMarker, fieldCloseMarker);        
    }
    

    /** generates a new SimpleTemplate for directing to a DTD key */    
    public static SimpleTemplate newWRSOpenDTDDialogTemplate()
    {
        StringBuffer pattern = new StringBuffer("javascript:void(cwDTD(");
        // Produces "javascript:void(cwDTD('%CMDID','%APNAME','%rowIndex','%columnIndex'))". All
        // four values are quoted, so they reach the script as strings.
        pattern.append("'")
               .append("%CMDID")
               .append("'")
               .append(",")
               .append("'")
               .append("%APNAME")
               .append("'")
               .append(",")
               .append("'")
               .append("%rowIndex")
               .append("'")
               .append(",")
               .append("'")
               .append("%columnIndex")
               .append("'")
               .append("))");
        
        return new SimpleTemplate(pattern.toString(), templateFieldMarker, fieldOpenMarker, fieldCloseMarker);        
    }
    
    
    /** generate a pattern that directs the client to open up a dialog*/
    private static String _newOpenDlgPattern(boolean isModal)
    {
        StringBuffer pattern = new StringBuffer("javascript:void( cwDialogManager.openDialog(");
        // Builds, for example, "javascript:void(
        // cwDialogManager.openDialog('%cwDlgUrl?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}',
        // %cwDlgName, ...". A %NAME{...} section holds text that is emitted only in step with that
        // field, so the leading "&" is not left dangling.
        pattern.append("'")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_BASE_URL_KEY)
               .append("?")
               .append("CMDID")
               .append("=")
               .append(templateFieldMarker)
               .append("CMDID")
               .append("&")
               .append("APNAME")
               .append("=")
               .append(templateFieldMarker)
               .append("APNAME")
               .append(templateFieldMarker)
               .append("DYNAMICATTRS")
               .append(fieldOpenMarker)
               .append("&")
               .append(templateFieldMarker)
               .append("DYNAMICATTRS")
               .append(fieldCloseMarker)
               .append("', ")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_NAME_KEY)
               .append(", ")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_FEATURES_KEY)
               .append(", ")
               .append("true, ")
               .append(isModal?"true":"false")
               .append(", ")
               .append("true,")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_CLOSING_FUNC_KEY)
               .append(fieldOpenMarker)
               .append(" ")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_CLOSING_FUNC_KEY)
               .append(", ")
               .append("null },")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_CLOSED_FUNC_KEY)
               .append(fieldOpenMarker)
               .append(" ")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_CLOSED_FUNC_KEY)
               .append(", ")
               .append("null }")
               .append(") )");
        
        return pattern.toString();
    }
    
    /** genarates a new SimpleTemplate for a modal or modaless dialog */      
    public static SimpleTemplate newWRSOpenWebsiteTemplate(boolean isModal)
    {
        return new SimpleTemplate(_newOpenWebsitePattern(isModal), templateFieldMarker, fieldOpenMarker, fieldCloseMarker);
    }
    
    /** generate a pattern that directs the client to open up a website dialog*/
    private static String _newOpenWebsitePattern(boolean isModal)
    {
        StringBuffer pattern = new StringBuffer("javascript:void( cwDialogManager.openDialog(");
        // Same call shape as the dialog pattern, except the URL is the base URL alone, with no
        // CMDID, APNAME or dynamic attribute query string appended.
        pattern.append("'")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_BASE_URL_KEY)
               .append("', ")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_NAME_KEY)
               .append(", ")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_FEATURES_KEY)
               .append(", ")
               .append("true, ")
               .append(isModal?"true":"false")
               .append(", ")
               .append("true,")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_CLOSING_FUNC_KEY)
               .append(fieldOpenMarker)
               .append(" ")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_CLOSING_FUNC_KEY)
               .append(", ")
               .append("null },")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_CLOSED_FUNC_KEY)
               .append(fieldOpenMarker)
               .append(" ")
               .append(templateFieldMarker)
               .append(JSCRIPT_DLG_CLOSED_FUNC_KEY)
               .append(", ")
               .append("null }")
               .append(") )");
        
        return pattern.toString();
    }
    
    
     /** generates a new SimpleTemplate for laying out ajax wrs resizing action **/                               
     public static SimpleTemplate  newWrsAjaxResizeActionTemplate(String adapterId,String linkedContainerAdapterId)
     {
         StringBuffer pattern = new StringBuffer("javascript:void(");
         // The adapter ids are pasted in as raw text inside single quotes, so an id that contains
         // a quote would break the generated script.
         pattern.append("cwAjaxViewResizeAction(")
                .append("'")
                .append("?")
                .append("CMDID")
                .append("=")
                .append(templateFieldMarker)
                .append("CMDID")
                .append("&")
                .append("APNAME")
                .append("=")
                .append(templateFieldMarker)
                .append("APNAME")
                .append(templateFieldMarker)
                .append("DYNAMICATTRS")
                .append(fieldOpenMarker)
                .append("&")
                .append(templateFieldMarker)
                .append("DYNAMICATTRS")
                .append(fieldCloseMarker)
                .append("', ")
                .append("'")
                .append(adapterId)
                .append("',")
                .append("'")
                .append("session")
                .append("=")
                .append("required")
                .append("'");
         // When linkedContainerAdapterId is null, the fourth argument is left out entirely rather
         // than passed as the string null.
         if(linkedContainerAdapterId != null)
         {
             pattern.append(",'")
                     .append(linkedContainerAdapterId)
                     .append("'");            
         }
         pattern.append("))");
         
         return new SimpleTemplate(pattern.toString(), templateFieldMarker, fieldOpenMarker, fieldCloseMarker);                 
     }


    /** Marks that an attribute is dynamically created and assigned by an action
     *  provider. Once marked dynamic, the action provider can re-assign the value.
     *  When an attribute is marked as being static, the action provider will not
     *  re-assign that attribute.
     *   NOTE: users must first create the attribute on this action before marking it
     *   as being dynamic. 
     */   
    public static void makeAttributeDynamic(BaseAction action, String attributeName, boolean isDynamic) {

        // The descriptor exists only after putValue has created the attribute. Calling this before
        // that point is a precondition violation.
        AttributeDescriptorInterface ai = action.getAttributeDescriptor(attributeName);
        ai.setSupplementalProperty("DYNAMIC", (isDynamic ? (Object) Boolean.TRUE : (Object) Boolean.FALSE));
    }


    /** Marks that an attribute is visible in the view. NOTE: users must first 
     *  create the attribute on this action before marking it as being visible. */
    public static void makeAttributeVisible(BaseAction action, String attributeName, boolean makeVisible) {
        AttributeDescriptorInterface ai = action.getAttributeDescriptor(attributeName);
        ai.setVisible(makeVisible);
    }


    /** Shortcut for default declaration of framework recognized attributes. */
    public static void declareAttribute(BaseAction action, String attributeName) {
        declareAttribute(action, attributeName, true);
    }


    /**
     *  Shortcut for declaration of all framework recognized attributes.
     *  The attribute will be created with a default value of null.
     */
    public static void declareAttribute(BaseAction action, String attributeName, boolean visible) {

        // create the attribute with a default value of null
        action.putValue(attributeName, null);

        // the atribute becomes visible if specified
        makeAttributeVisible(action, attributeName, visible);
    }


    /** Declares a dynamic attribute. Once declared, the action provider can 
     *  reassign the value.
     */
    public static void declareDynamicAtrribute(BaseAction action, String attributeName, boolean visible) {

        ActionUtil.declareAttribute(action, attributeName, visible);

        // now mark the attribute dynamic
        ActionUtil.makeAttributeDynamic(action, attributeName, true);
    }


    /**
     *  Convenience method to assign an attribute a constant value.
     *  The attribute is marked as not dynamic, so it will
     *  not be asssigned a new value by the action provider.
     */
    public static void assignConstantAttribute(BaseAction action, String attributeName, Object value) {

        // create the attribute with the given value
        action.putValue(attributeName, value);

        // now mark the attribute as static so the view and action provider
        // will know not to reassign that attribute.
        ActionUtil.makeAttributeDynamic(action, attributeName, false);
    }


    /**
     *  Assign a custom attribute on the action. The attribute is marked
     *  with the EXTERNAL supplemental property.
     */
    public static void assignCustomAttribute(BaseAction action, String attrName, Object attrValue) {

        action.putValue(attrName, attrValue);
        AttributeDescriptorInterface ai = action.getAttributeDescriptor(attrName);
        ai.setSupplementalProperty("EXTERNAL", Boolean.TRUE);
    }


    /**
     *  Assigns a custom attribute whose value should not change
     *  from the initial value that is assigned.
     *  Once assigned, the framework will never reassign the value of this attribute.
     */
    public static void assignConstantCustomAttribute(BaseAction action, String attrName, Object attrValue) {

        ActionUtil.assignCustomAttribute(action, attrName, attrValue);
        ActionUtil.makeAttributeDynamic(action, attrName, false);
    }


    /**
     * @return A new HttpActionProvider with authoritative overrides enabled.
     */
    public static HttpActionProvider newActionProvider()
    {

        HttpActionProvider ap = new HttpActionProvider();

        // Authoritative overrides are switched on for every provider created here.
        ap.setAuthoritativeOverridesEnabled(true);

        
        return ap;
    }


    /**
     * Adds this action to the specified viewer at the area id specified.
     * Convenience method to automatically create and initialize the object to
     * be used in a setAction invocation.
     */
    public static void addActionToViewer(HttpAction action,
            String areaId,
            ActionProviderViewInterface viewer,
            HttpActionProvider ap)
    {

        // assign the toplevel HtmlAction an area and viewer name
        Collection viewers = new ArrayList(1);

        viewers.add(viewer);
        // Registers the action for exactly one viewer within the named area.
        ap.setAction(action, viewers, new Area(areaId));
    }


    /**
     * Prevents all actions for the given area id from displaying in the actionProvider client.
     * This is accomplished by vending the given areaId for the provider such that
     * it includes nothing.
     */
    public static void preventActions(HttpActionProviderViewInterface viewer, String areaId)
    {

        HttpActionProvider ap = viewer.getActionProvider();
        // An empty order list whose setEnabledIfEmpty is true displays nothing in the area. This
        // is how every action there gets suppressed.
        ActionOrderList aol = new ActionOrderList("ROOT_NAME", 0);

        aol.setEnabledIfEmpty(true);
        ap.setActionOrderList(viewer.getActionSupportType(), aol, viewer, areaId);
    }


    /**
     * To be used when iterating over several menu groups of actions. Indicates
     * that there is a preceding menu group of actions that were processed. If
     * so, a separator is automatically inserted if not already inserted.
     *
     * @param aol The ever changing ActionOrderList to which we will add a group seperator.
     * @param displayedActionsBesides true when a preceding menu group was processed.
     * @param groupSeperatorAdded true if a separator was already added.
     *
     * @return true if a group seperator was added to the ActionOrederList.
     *  Should be fed back into the caller such that as the value is allowed
     *  to change, we maintain state.
     */

    public static boolean addMenuSeparatorIfNeeded(ActionOrderList aol,
            boolean displayedActionsBesides,
            boolean groupSeperatorAdded) {

        // When no earlier group was shown, no separator is added and the incoming flag is returned
        // unchanged. This avoids a separator at the top of the menu.
        if (!displayedActionsBesides)
            return groupSeperatorAdded;

        // Adds at most one separator per pass, as long as the caller feeds the returned flag back
        // in on the next call.
        if (!groupSeperatorAdded) {
            aol.add(ActionList.SEPARATOR);
            groupSeperatorAdded = true;
        }

        // return true in the event we added the seperator. Caller will track of this value.
        return groupSeperatorAdded;
    }


    /**
     *  Convenience to return a collection of the actionType()'s within the collection of
     *  actions passed in. Ensures unqiueness.
     */
    public static Collection toActionTypes(Collection actions) {

        // Empty or null input yields a new empty list rather than null.
        if (CommonUtils.isEmpty(actions))
            return new ArrayList(0);

        List outTypes = new ArrayList(actions.size());
        for (Iterator itor = actions.iterator(); itor.hasNext(); ) {
            // Every element must be a BaseAction, otherwise the cast throws ClassCastException.
            BaseAction action = (BaseAction) itor.next();
            String type = action.getActionType();
            // Null types are skipped. The contains check on a list makes duplicate removal cost
            // quadratic time in the number of actions.
            if (type != null && !outTypes.contains(type))
                outTypes.add(type);
        }
        return outTypes;
    }


    /**
     *  Removes default actions from the aol passed in associated with a particular
     *  area. <em>This is useful if merging new parent ActionOrderLists into an
     *  area, but NOT wanting to duplicate actions already present in the areas
     *  default aol. Removing those actions prevents that duplication.</em>
     */
    public static void removeDefaultActionTypes(ActionOrderList aol,
            String areaId,
            HttpActionProvider ap,
            String supportType) {

        Collection actions = ap.listDefaultActions(supportType, areaId);
        if (!CommonUtils.isEmpty(actions))
            _removeActionTypes(actions, aol);
    }


    /** looks inside all containers and removes each ordered item in the aol
     * whose action type matches the type of any action in actions.
     */
    private  static void _removeActionTypes(Collection typedActions, ActionOrderList aol) {

        // Stops early when the list is empty or reports a non-positive size.
        int aolSize = aol.size();
        if (aolSize <= 0) return;
        
        // Walks from the end so that removing an item does not shift the indexes of items not yet
        // visited. A child list whose type matches is dropped whole; otherwise its contents are
        // searched recursively.
        for (int idx = aolSize - 1; idx >= 0; idx--) {
            final Object item = aol.get(idx);
            if (item instanceof ActionOrderList) {
                ActionOrderList childAol = (ActionOrderList) item;
                if (containsActionOfType(typedActions, childAol.getActionType())) {
                    aol.remove(idx);
                } else {
                    _removeActionTypes(typedActions, childAol);
                }
            } else if (item instanceof String) {
                if (containsActionOfType(typedActions, (String) item)) {
                    aol.remove(idx);
                }
            }
        }
    }


    /**
     *  Returns true if the action with the passed in type exists within the collection of actions.
     */
    private static boolean containsActionOfType(Collection actions, String type) {
        return (getAction(actions, type) != null);
    }


    /**
     *  Returns the action within the collection of actions that has the same 
     *  type as the passed in type.
     */
    private static BaseAction getAction(Collection actions, String type) {

        if (!CommonUtils.isEmpty(actions)) {

            for (Iterator itor = actions.iterator(); itor.hasNext(); ) {
                BaseAction action = (BaseAction) itor.next();
                // Uses a null-aware comparison, so a null type matches an action whose type is
                // null.
                if (CommonUtils.equalsConsiderNull(type, action.getActionType()))
                    return action;
            }
        }
        return null;
    }


    /**
     *  Derives the value of the visible label from this actions
     *  computed areaValue. The label is marked dynamic so the
     *  value can be assigned per viewer.
     */
    public static void deriveLabelFromAreaValue(HttpAction action) {

        // The placeholder %areaValue is resolved per viewer. The Label attribute has to stay
        // dynamic for it to be replaced.
        final String derivedLabelIndicator = "%areaValue";
        action.putValue("Label", derivedLabelIndicator );
        ActionUtil.makeAttributeDynamic(action, "Label", true);
    }
   
}
