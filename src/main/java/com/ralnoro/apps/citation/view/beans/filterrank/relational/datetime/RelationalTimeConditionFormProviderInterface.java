package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

/**
 * Gives the time condition form of a dialog.
 */
public interface RelationalTimeConditionFormProviderInterface {

    public RelationalTimeConditionFormInterface getRelationalTimeConditionForm();
}
