package com.ralnoro.report.output.management.bursting.publishing;

/**
 * Generates the notifications that deliver burst report chunks.
 */
public interface BurstNotificationGeneratorInterface {
}
