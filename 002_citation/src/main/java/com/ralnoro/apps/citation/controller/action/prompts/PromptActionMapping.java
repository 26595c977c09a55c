package com.ralnoro.apps.citation.controller.action.prompts;

public class PromptActionMapping {
}
