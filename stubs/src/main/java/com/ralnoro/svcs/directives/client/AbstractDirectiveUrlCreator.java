// Stand-in for the platform's svcs.directives.client: TODO.
package com.ralnoro.svcs.directives.client;

public class AbstractDirectiveUrlCreator {
}
