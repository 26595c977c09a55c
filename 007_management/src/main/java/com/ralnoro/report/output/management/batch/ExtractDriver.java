package com.ralnoro.report.output.management.batch;

public class ExtractDriver {
}
