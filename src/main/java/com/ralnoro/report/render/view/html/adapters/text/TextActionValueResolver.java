package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.actions.AbstractActionValueResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolver for resolving the values found in an action object of a text view element.
 *
 */
public class TextActionValueResolver extends AbstractActionValueResolver {
    /**
     * Instantiates a new instance of <code>TextActionValueResolver</code>.
     *
     * @param adapter  the text adapter to which the action values are associated with.
     */
    public TextActionValueResolver(TextAdapter adapter) {
        // Text elements have no row or column position, so -1 is passed for both indices.
        super(adapter, -1, -1);
    }

    /**
     * Returns the action value from the object. Since action values can be dynamic - they can resolve
     * to expressions and references or they can be static, they potentially need to be examined/resolved.
     *
     * @param parameter the actionvalue which has not been resolved.
     * @return the resolved action value
     */
    public Object getActionValue(ActionValue parameter) {
        Object theObject = null;
        // Since text elements exist at the group level we will need to get the dereferenced
        // value(from the data itself).
        if (parameter instanceof Parameter.Value) {
            // Only Parameter.Value entries are resolved; every other ActionValue kind yields null.
            Parameter.Value theParam = (Parameter.Value) parameter;
            String variable = parameter.getVariable();
            // For this parameter kind the data string names the group whose member value is looked
            // up.
            String group = theParam.getData();
            try {
                Object value = getByGroupMemberValue(group,
                                                     variable);
                theObject = getPersistableValue(value);
            } catch (ReportRenderException e) {
                // A lookup failure is swallowed and gives null, so one unresolved value does not
                // fail the whole action.
                theObject = null;
            }
        }
        return theObject;
    }

    /**
     * Returns null, as there is no underlying model for text elements.
     *
     * @return null
     * @throws ReportRenderException never
     */
    protected Object getModel() throws ReportRenderException {
        // Always null; callers must not expect a model for text elements.
        return null;
    }

    /**
     * Return an empty Map.  This is used as the payload of the action.
     *
     * @return the empty Map
     */
    public Object getPayload() {
        // A new empty map on each call, so callers never share or see each other's changes.
        return new HashMap();
    }

    /**
     * Returns an empty Map of visible values.
     *
     * @return an empty map.
     */
    public Map<String, String> getVisibleValues() {
        // Raw HashMap returned as Map<String, String>; it is empty and new on every call.
        return new HashMap();
    }

    /**
     * Returns an empty Map as the selected value.
     *
     * @return an empty map.
     */
    public Object getSelectedValue() {
        // Like the payload, a fresh empty map per call, meaning nothing is selected.
        return new HashMap();
    }
}
