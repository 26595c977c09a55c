package com.ralnoro.apps.citation.util.sgml;

public class AttributeList {
}
