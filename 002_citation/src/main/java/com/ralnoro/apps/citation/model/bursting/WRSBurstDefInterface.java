package com.ralnoro.apps.citation.model.bursting;

public interface WRSBurstDefInterface {
}
