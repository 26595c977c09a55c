package com.ralnoro.report.output.management.services;

public interface PfsServiceInterface {
}
