package com.ralnoro.apps.citation.util.sgml;

public interface AttributeInterface {
}
