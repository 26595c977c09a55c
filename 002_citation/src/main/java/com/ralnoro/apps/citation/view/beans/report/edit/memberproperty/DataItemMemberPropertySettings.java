package com.ralnoro.apps.citation.view.beans.report.edit.memberproperty;

/**
 * DataItemMemberPropertySettings
 */
public class DataItemMemberPropertySettings {
}
