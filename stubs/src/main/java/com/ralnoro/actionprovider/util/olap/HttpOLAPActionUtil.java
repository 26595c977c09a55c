// Stand-in for the platform's actionprovider.util.olap (action providers): the OLAP action helpers of web viewers.
package com.ralnoro.actionprovider.util.olap;

public class HttpOLAPActionUtil extends OLAPActionUtil {
}
