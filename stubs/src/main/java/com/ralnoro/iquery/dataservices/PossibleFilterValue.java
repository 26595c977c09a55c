// Stand-in for the platform's iquery.dataservices (query engine): the PossibleFilterValue interface.
package com.ralnoro.iquery.dataservices;

public interface PossibleFilterValue {
	Object getFormatted();
	Object getUnformatted();
}
