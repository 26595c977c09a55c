package com.ralnoro.apps.citation.model.iq.data2.graph;

public class GraphElementDataSettings {
}
