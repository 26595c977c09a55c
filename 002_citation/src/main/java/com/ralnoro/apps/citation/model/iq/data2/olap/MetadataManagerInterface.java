package com.ralnoro.apps.citation.model.iq.data2.olap;

public interface MetadataManagerInterface {
}
