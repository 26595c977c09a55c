package com.ralnoro.report.output.management.services;

public class OptimizerService {
}
