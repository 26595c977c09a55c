package com.ralnoro.report.render.view.html.adapters.image;

import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.actions.AbstractActionValueResolver;
import com.ralnoro.report.render.view.html.adapters.ImageAdapter;

import java.util.HashMap;
import java.util.Map;

public class ImageActionValueResolver extends AbstractActionValueResolver {

	public ImageActionValueResolver(ImageAdapter adapter) {
		// The two -1 values are passed to the superclass unchanged.
		super(adapter, -1, -1);
	}

	protected Object getModel() throws ReportRenderException {
		// We do not need model here.
		return null;
	}

	public Object getActionValue(ActionValue actionValue) {
		Object persistableValue = null;
		// Only Parameter.Value produces a value; every other ActionValue kind returns null. The
		// cast through Object lets the compiler accept this check and cast.
		if ((Object) actionValue instanceof Parameter.Value) {
			Parameter.Value parameterValue = (Parameter.Value) (Object) actionValue;
			String variable = actionValue.getVariable();
            String dataName = parameterValue.getData();
            // If the group member lookup fails, the result stays null rather than the error being
            // passed on.
            try {
                Object value = getByGroupMemberValue(dataName, variable);
                persistableValue = getPersistableValue(value);
            }
            catch (ReportRenderException e) {
				// getByGroupMemberValue() threw an exception. Squash it and move on.
			}
		}
		return persistableValue;
	}

	/**
	 * A new empty map is returned on each call, so one caller's changes never reach another.
	 */
	public Object getPayload() {
		// There is no payload for images...
		return new HashMap<String,Object>();
	}

	public Object getSelectedValue() {
		// There is no selected value for images...
		return new HashMap<String,Object>();
	}

    public Map<String,String> getVisibleValues() {
        // There are no visible values for images.
        return new HashMap<String,String>();
    }
}
