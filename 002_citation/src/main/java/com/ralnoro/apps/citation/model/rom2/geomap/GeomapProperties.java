package com.ralnoro.apps.citation.model.rom2.geomap;

public class GeomapProperties {
}
