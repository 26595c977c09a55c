// Stand-in for the platform's iquery.metadata.business.step (query business model): the StepInterface interface.
package com.ralnoro.iquery.metadata.business.step;

import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;

public interface StepInterface extends BusinessModelResourceReferencer {
}
