package com.ralnoro.report.output.management.publishing.channels;

public abstract class AbstractChannelNotificationGenerator {
}
