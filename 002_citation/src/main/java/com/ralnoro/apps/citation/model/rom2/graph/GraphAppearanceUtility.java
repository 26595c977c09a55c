package com.ralnoro.apps.citation.model.rom2.graph;

public class GraphAppearanceUtility {
}
