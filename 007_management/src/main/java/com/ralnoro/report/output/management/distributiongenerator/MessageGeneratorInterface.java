package com.ralnoro.report.output.management.distributiongenerator;

public interface MessageGeneratorInterface {
}
