package com.ralnoro.apps.citation.view.tbeans.html.adapters;

/**
 * CitationOLAPActionMutator
 */
public class CitationOLAPActionMutator {
}
