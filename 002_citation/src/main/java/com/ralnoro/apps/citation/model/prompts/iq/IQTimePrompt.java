package com.ralnoro.apps.citation.model.prompts.iq;

public class IQTimePrompt {
}
