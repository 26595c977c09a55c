package com.ralnoro.report.output.management.bursting;

public class ReportChunkManager {
}
