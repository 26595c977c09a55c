// Stand-in for the platform's iquery.util (query engine): LocaleUtilities helpers.
package com.ralnoro.iquery.util;

public class LocaleUtilities {
}
