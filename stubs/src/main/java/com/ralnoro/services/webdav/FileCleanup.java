// Stand-in for the platform's services.webdav: TODO.
package com.ralnoro.services.webdav;

public class FileCleanup {
}
