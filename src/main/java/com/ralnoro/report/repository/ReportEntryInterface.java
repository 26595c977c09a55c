package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * ReportEntryInterface represents the capabilities of an entry object in a
 * report repository.
 */
public interface ReportEntryInterface extends MetadataInterface {
    
}
