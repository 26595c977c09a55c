package com.ralnoro.apps.citation.model.prompts.iq;

public interface IQPromptInterface {
}
