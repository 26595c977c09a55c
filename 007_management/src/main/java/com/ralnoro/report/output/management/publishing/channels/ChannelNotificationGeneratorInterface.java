package com.ralnoro.report.output.management.publishing.channels;

public interface ChannelNotificationGeneratorInterface {
}
