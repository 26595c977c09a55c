// Stand-in for the platform's prompts part: a group that is not shown as a group of its own (its members are shown in its parent).
package com.ralnoro.prompts.groups;

public interface TransparentGroupInterface extends PromptGroupInterface {
}
