package com.ralnoro.report.output.management.services;

public interface OptimizerServiceInterface {
}
