// Stand-in for the platform's svcs.remoting.client: TODO.
package com.ralnoro.svcs.remoting.client;

public class SASClientTicketingProxy {
}
