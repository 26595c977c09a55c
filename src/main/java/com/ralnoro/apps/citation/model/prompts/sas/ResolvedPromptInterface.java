package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.Collection;

import org.apache.struts.action.ActionMessage;

// a prompt definition paired with the value store it is resolved against
public interface ResolvedPromptInterface {
	public PromptDefinitionInterface getPromptDefinition();

	public PromptValuesInterface getValueStore();

	public Collection getDirectPromptDependents();

	public Collection getAggregatePromptDependents();

	public Collection getDirectPromptDependencies();

	public Collection getAggregatePromptDependencies();

	public Collection getDirectChoiceFilterExpressions();

	// all direct ChoiceFilters of this resolved prompt and of all direct and aggregate prompt dependencies
	public Collection getAggregateChoiceFilterExpressions();

	public ActionMessage[] getAnnotations();

	public void addAnnotation(ActionMessage annotation);
}
