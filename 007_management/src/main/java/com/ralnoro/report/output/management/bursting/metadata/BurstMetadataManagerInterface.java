package com.ralnoro.report.output.management.bursting.metadata;

public interface BurstMetadataManagerInterface {
}
