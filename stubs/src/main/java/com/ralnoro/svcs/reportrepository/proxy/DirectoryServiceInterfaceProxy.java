// Stand-in for the platform's svcs.reportrepository.proxy: TODO.
package com.ralnoro.svcs.reportrepository.proxy;

public class DirectoryServiceInterfaceProxy {
}
