package com.ralnoro.apps.citation.view.beans.reportlinking;

/**
 * PromptSet
 */
public class PromptSet {
}
