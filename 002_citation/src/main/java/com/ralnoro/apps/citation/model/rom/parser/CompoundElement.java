package com.ralnoro.apps.citation.model.rom.parser;

public class CompoundElement {
}
