package com.ralnoro.apps.citation.util.sgml;

public class Entities {
}
