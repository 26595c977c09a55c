package com.ralnoro.apps.citation.model.prompts.sas.towrs;

public class SASPromptToWRSPromptAdapterFactory {
}
