package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

/**
 * OLAPItemInfo
 */
public class OLAPItemInfo {
}
