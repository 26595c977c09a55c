package com.ralnoro.apps.citation.view.adapter;

/**
 * ExceptionHighlightingROM2Adapter
 */
public abstract class ExceptionHighlightingROM2Adapter {
}
