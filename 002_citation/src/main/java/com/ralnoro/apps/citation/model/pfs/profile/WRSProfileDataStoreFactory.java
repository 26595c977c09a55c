package com.ralnoro.apps.citation.model.pfs.profile;

public class WRSProfileDataStoreFactory {
}
