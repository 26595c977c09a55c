package com.ralnoro.apps.citation.view.beans.rankFilter;

/**
 * BetweenComboBoxAttributes
 */
public class BetweenComboBoxAttributes {
}
