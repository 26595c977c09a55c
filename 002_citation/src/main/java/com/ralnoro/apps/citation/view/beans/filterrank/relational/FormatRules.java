package com.ralnoro.apps.citation.view.beans.filterrank.relational;

/**
 * FormatRules
 */
public final class FormatRules {
}
