// Stand-in for the platform's prompts part: a color prompt.
package com.ralnoro.prompts.definitions;

public interface ColorDefinitionInterface extends PromptDefinitionInterface {
}
