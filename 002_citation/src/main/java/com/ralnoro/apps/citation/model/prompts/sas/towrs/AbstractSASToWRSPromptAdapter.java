package com.ralnoro.apps.citation.model.prompts.sas.towrs;

public abstract class AbstractSASToWRSPromptAdapter {
}
