package com.ralnoro.apps.citation.model.user;

public class LogChangeManager {
}
