package com.ralnoro.apps.citation.view.beans.filterrank.olap;

/**
 * LevelInfo
 */
public class LevelInfo {
}
