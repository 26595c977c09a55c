package com.ralnoro.apps.citation.model.filters;

public class FilterBase {
}
