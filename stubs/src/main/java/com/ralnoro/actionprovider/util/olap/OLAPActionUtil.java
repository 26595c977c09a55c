// Stand-in for the platform's actionprovider.util.olap (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.util.olap;

public class OLAPActionUtil {
}
