package com.ralnoro.apps.citation.model.user.history;

public class HistoryStoreStreamBase {
}
