// Stand-in for the platform's iquery.strategies.sas.oma.relational.subqueries (query engine): RelationalDataSelectionProcessor holds what it is given.
package com.ralnoro.iquery.strategies.sas.oma.relational.subqueries;

public class RelationalDataSelectionProcessor {
}
