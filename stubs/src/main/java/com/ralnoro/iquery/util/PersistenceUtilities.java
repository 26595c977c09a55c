// Stand-in for the platform's iquery.util (query engine): PersistenceUtilities helpers.
package com.ralnoro.iquery.util;

public class PersistenceUtilities {
}
