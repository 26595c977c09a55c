package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

/**
 * BaseRelationalFilterFormProcessor
 */
public abstract class BaseRelationalFilterFormProcessor {
}
