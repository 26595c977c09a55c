package com.ralnoro.apps.citation.model.services.configuration;

public class ConfigurationServiceFactory {
}
