// Stand-in for the platform's iquery.strategies.sas.oma (query engine): the CloneDataSelectionFactory interface.
package com.ralnoro.iquery.strategies.sas.oma;

public interface CloneDataSelectionFactory {
}
