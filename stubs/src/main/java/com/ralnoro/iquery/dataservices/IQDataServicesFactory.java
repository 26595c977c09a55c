// Stand-in for the platform's iquery.dataservices (query engine): IQDataServicesFactory helpers.
package com.ralnoro.iquery.dataservices;

public class IQDataServicesFactory {
	public static IQDataServices newService() {
		throw new UnsupportedOperationException("newService");
	}
}
