package com.ralnoro.apps.citation.model.bursting;

public class BurstTestResultParser {
}
