package com.ralnoro.apps.citation.model.scheduler.inprocess;

public class WRSInProcessBurstExecutionAssistant {
}
