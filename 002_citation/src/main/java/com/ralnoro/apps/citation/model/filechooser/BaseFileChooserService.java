package com.ralnoro.apps.citation.model.filechooser;

public abstract class BaseFileChooserService {
}
