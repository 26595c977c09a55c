package com.ralnoro.apps.citation.model.rom2.bygroups;

public class ByGroupHelper {
}
