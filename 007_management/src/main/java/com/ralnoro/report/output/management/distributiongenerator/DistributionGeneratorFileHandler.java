package com.ralnoro.report.output.management.distributiongenerator;

public class DistributionGeneratorFileHandler {
}
