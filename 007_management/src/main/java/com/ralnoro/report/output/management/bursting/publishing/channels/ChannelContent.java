package com.ralnoro.report.output.management.bursting.publishing.channels;

public class ChannelContent {
}
