package com.ralnoro.apps.citation.model.iq.data2.table;

public class TableDataRequest {
}
