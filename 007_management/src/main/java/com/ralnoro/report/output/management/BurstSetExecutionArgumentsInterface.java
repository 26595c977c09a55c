package com.ralnoro.report.output.management;

public interface BurstSetExecutionArgumentsInterface {
}
