package com.ralnoro.apps.citation.model.rom2.actions;

public class PromptRule {
}
