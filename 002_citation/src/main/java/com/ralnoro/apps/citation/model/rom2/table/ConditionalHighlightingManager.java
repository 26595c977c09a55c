package com.ralnoro.apps.citation.model.rom2.table;

public class ConditionalHighlightingManager {
}
