package com.ralnoro.apps.citation.model.rom.parser;

public interface ElementInterface {
}
