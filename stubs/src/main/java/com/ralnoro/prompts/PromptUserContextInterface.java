// Stand-in for the platform's prompts part: the user context in which prompts are answered.
package com.ralnoro.prompts;

public interface PromptUserContextInterface {
}
