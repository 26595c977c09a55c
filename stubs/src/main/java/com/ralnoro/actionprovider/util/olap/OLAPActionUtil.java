// Stand-in for the platform's actionprovider.util.olap (action providers): the helpers OLAP action strategies are made with.
package com.ralnoro.actionprovider.util.olap;

public class OLAPActionUtil {
}
