package com.ralnoro.apps.citation.model.iq;

public class InfoMapManagerFactory {
}
