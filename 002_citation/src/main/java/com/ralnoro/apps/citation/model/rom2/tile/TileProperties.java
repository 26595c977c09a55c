package com.ralnoro.apps.citation.model.rom2.tile;

public class TileProperties {
}
