package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

/**
 * AbstractRelativeTimeHelper
 */
public abstract class AbstractRelativeTimeHelper {
}
