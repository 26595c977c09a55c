// Stand-in for the platform's services.information: the kinds of a user's own folders.
package com.ralnoro.services.information;

public class UserFolderType {
	public static final int MYFOLDER = 0, HOMEFOLDER = 1, APPFOLDER = 2;
}
