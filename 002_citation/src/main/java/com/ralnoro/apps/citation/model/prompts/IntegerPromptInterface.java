package com.ralnoro.apps.citation.model.prompts;

public interface IntegerPromptInterface {
}
