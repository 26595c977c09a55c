// Stand-in for the platform's prompts part: a prompt view based on a query.
package com.ralnoro.prompts;

public interface IQBasedPromptViewInterface extends PromptViewInterface {
}
