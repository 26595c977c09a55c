package com.ralnoro.apps.citation.model.security;

public class InformationMapSecurity {
}
