package com.ralnoro.report.output.management;

public class OutputInformationGeneratorFactory {
}
