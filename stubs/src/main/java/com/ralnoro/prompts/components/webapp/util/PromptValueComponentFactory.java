// Stand-in for the platform's prompts part: makes the entry component of a prompt's value: a value picker for a prompt
// whose choices come from a value provider, else a text entry holding the current value.
package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import java.util.Locale;

public class PromptValueComponentFactory {
	protected PromptValueComponentFactory() {
	}

	public TransformationInterface createComponent(PromptComponentModelInterface model, PromptGroupPanelModelInterface groupModel, String componentId,
			DynamicPromptValueContextInterface context, boolean applyVisible, Locale locale) {
		TransformationInterface c;
		if (model.getPromptDefinition() instanceof ValueProviderDefinitionInterface && ((ValueProviderDefinitionInterface) model.getPromptDefinition()).getValueProvider() != null) {
			c = new ValuePicker();
			c.setId(componentId);
		} else {
			TextEntry t = new TextEntry(componentId);
			Object v = model.getPromptValue();
			t.setText(v == null ? "" : v.toString());
			c = t;
		}
		if (applyVisible) c.setVisible(!model.getPromptDefinition().isHidden() && (groupModel == null || !groupModel.isHiddenGroup()));
		return c;
	}
}
