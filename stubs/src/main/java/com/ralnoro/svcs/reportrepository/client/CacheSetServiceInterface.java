// Stand-in for the platform's svcs.reportrepository.client: an interface the project calls.
package com.ralnoro.svcs.reportrepository.client;

public interface CacheSetServiceInterface {
}
