package com.ralnoro.apps.citation.model.iq.data2.filterrank;

public class BusinessQueryStepMapping {
}
