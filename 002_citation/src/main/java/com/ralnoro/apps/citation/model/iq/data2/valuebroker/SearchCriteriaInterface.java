package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

public interface SearchCriteriaInterface {
}
