package com.ralnoro.apps.citation.model.report;

public class RenderingFactoryAgent {
}
