package com.ralnoro.report.output.management.publishing.smtp;

public class SmtpPublisher {
}
