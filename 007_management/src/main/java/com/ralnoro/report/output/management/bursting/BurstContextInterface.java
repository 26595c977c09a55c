package com.ralnoro.report.output.management.bursting;

public interface BurstContextInterface {
}
