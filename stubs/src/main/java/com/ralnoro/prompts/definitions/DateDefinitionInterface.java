// Stand-in for the platform's prompts part: a date prompt.
package com.ralnoro.prompts.definitions;

public interface DateDefinitionInterface extends SelectableDefinitionInterface, ValueProviderDefinitionInterface {
}
