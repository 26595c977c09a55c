// Stand-in for the platform's svcs.metadata.mgmt.client: TODO.
package com.ralnoro.svcs.metadata.mgmt.client;

public class Recovery {
}
