package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * Marks metadata for general entries, such as tables or folders,
 * as opposed to entries associated with reports.
 */

public interface GeneralEntryInterface extends MetadataInterface{}
