package com.ralnoro.apps.citation.model.prompts.sas;

public class PromptFactory {
}
