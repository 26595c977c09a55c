package com.ralnoro.apps.citation.controller.action.reportlinking;

public class EditTextLinkMapping {
}
