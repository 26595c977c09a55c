package com.ralnoro.report.output.management.publishing;

public interface PublishingManagerInterface {
}
