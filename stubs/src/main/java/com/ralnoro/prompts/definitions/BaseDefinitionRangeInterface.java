// Stand-in for the platform's prompts part: a prompt whose value is a range (a lower and an upper value).
package com.ralnoro.prompts.definitions;

public interface BaseDefinitionRangeInterface extends PromptDefinitionInterface {
}
