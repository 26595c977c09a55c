/*
 * Contract for the profile stores that WRSProfileDataStoreFactory chooses between.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

public interface WRSProfileDataStoreInterface {

    void debugCheckFromBootstrap();

    String ensureProfileExists(ProfileData profileData) throws WRSProfileException;
}
