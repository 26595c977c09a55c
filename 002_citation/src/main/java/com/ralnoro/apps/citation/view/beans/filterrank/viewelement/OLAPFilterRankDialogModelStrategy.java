package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

/**
 * OLAPFilterRankDialogModelStrategy
 */
public class OLAPFilterRankDialogModelStrategy extends AbstractFilterRankDialogModelStrategy {
}
