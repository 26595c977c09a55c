// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): the HTML search part of a file selector.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;

public class RemoteFileSearch extends BaseRemoteFileSearch {
}
