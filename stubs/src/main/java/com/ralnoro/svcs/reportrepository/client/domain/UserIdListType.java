// Stand-in for the platform's svcs.reportrepository.client.domain: TODO.
package com.ralnoro.svcs.reportrepository.client.domain;

public class UserIdListType {
}
