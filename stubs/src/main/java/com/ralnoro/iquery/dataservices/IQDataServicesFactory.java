// Stand-in for the platform's iquery.dataservices (query data services): makes data services.
package com.ralnoro.iquery.dataservices;

public class IQDataServicesFactory {
	public static IQDataServices newService() {
		return new IQDataServices();
	}
}
