package com.ralnoro.apps.citation.model.rom2.editor;

public class DropZone {
}
