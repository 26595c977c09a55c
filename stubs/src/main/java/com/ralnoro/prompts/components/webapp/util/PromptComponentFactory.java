// Stand-in for the platform's prompts part: makes the web component of a prompt: its label, hint and value entry.
package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.visuals.PromptComponent;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import java.util.Locale;

public class PromptComponentFactory {
	private static final PromptValueComponentFactory VALUE_FACTORY = new PromptValueComponentFactory();

	public PromptComponentFactory() {
	}

	protected PromptValueComponentFactory getValueFactory() {
		return VALUE_FACTORY;
	}

	public PromptComponent createComponent(PromptComponentModelInterface model, DynamicPromptValueContextInterface context, PromptGroupPanel parentPanel) {
		PromptDefinitionInterface d = model.getPromptDefinition();
		Locale locale = parentPanel != null ? parentPanel.getLocale() : Locale.getDefault();
		String id = (parentPanel != null && parentPanel.getId() != null ? parentPanel.getId() + "_" : "") + d.getPromptID();
		PromptComponent c = new PromptComponent(id, model);
		c.setLocale(locale);
		c.setVisible(!d.isHidden());
		c.setComponent(PromptComponent.PROMPT_LABEL, new Label(d.getPromptLabel(locale)));
		String hint = d instanceof TextDefinitionInterface ? ((TextDefinitionInterface) d).getHint(locale) : null;
		if (hint != null) c.setComponent(PromptComponent.PROMPT_HINT, new Label(hint));
		c.setComponent(PromptComponent.PROMPT_VALUE, getValueFactory().createComponent(model, parentPanel == null ? null : parentPanel.getGroupModel(), id + "_value", context, true, locale));
		return c;
	}
}
