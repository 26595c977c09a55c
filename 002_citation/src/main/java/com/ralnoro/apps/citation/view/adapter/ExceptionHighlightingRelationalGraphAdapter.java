package com.ralnoro.apps.citation.view.adapter;

/**
 * ExceptionHighlightingRelationalGraphAdapter
 */
public class ExceptionHighlightingRelationalGraphAdapter extends BaseExceptionHighlightingGraphAdapter {
}
