package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

public class SearchResults {
}
