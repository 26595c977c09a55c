package com.ralnoro.apps.citation.model.fontchooser;

public class FontCollective {
}
