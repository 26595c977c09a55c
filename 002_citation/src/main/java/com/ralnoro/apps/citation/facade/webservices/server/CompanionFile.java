package com.ralnoro.apps.citation.facade.webservices.server;

public class CompanionFile {
}
