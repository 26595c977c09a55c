// Stand-in for the platform's iquery.metadata.physical.oma (physical tables, columns and OLAP cube metadata): the OMALevel interface.
package com.ralnoro.iquery.metadata.physical.oma;

public interface OMALevel {
}
