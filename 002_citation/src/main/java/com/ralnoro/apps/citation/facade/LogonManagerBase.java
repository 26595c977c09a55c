package com.ralnoro.apps.citation.facade;

public class LogonManagerBase {
}
