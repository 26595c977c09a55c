package com.ralnoro.apps.citation.facade.webservices;

public class Attachment {
}
