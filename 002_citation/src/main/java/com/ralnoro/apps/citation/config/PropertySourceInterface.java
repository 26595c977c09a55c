package com.ralnoro.apps.citation.config;

public interface PropertySourceInterface {
}
