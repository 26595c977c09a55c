package com.ralnoro.report.output.management.bursting.metadata;

public class BurstMetadataManagerFactory {
}
