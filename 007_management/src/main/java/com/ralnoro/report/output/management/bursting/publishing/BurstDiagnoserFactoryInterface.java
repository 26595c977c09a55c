package com.ralnoro.report.output.management.bursting.publishing;

public interface BurstDiagnoserFactoryInterface {
}
