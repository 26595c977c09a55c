// Stand-in for the platform's iquery.strategies.sas.report.xml (query engine): XMLIntelligentQuery holds what it is given.
package com.ralnoro.iquery.strategies.sas.report.xml;

public class XMLIntelligentQuery {
}
