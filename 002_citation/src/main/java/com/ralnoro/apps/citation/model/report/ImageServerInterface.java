package com.ralnoro.apps.citation.model.report;

public interface ImageServerInterface {
}
