package com.ralnoro.apps.citation.view.tbeans.commands.olap;

/**
 * OLAPTableCommandHelper
 */
public class OLAPTableCommandHelper {
}
