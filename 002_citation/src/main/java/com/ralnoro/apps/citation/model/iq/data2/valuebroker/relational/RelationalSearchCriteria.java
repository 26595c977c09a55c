package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

public class RelationalSearchCriteria {
}
