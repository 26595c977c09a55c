package com.ralnoro.apps.citation.model.rom2;

public class TypedAccummulator {
}
