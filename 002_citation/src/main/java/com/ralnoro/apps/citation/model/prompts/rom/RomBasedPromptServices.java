package com.ralnoro.apps.citation.model.prompts.rom;

public class RomBasedPromptServices {
}
