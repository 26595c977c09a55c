package com.ralnoro.apps.citation.model.rom2.stp;

public class ByGroupValuePassingHelper {
}
