package com.ralnoro.apps.citation.view.beans.filterrank.olap;

/**
 * TimeConditionForm
 */
public class TimeConditionForm {
}
