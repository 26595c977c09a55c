// Stand-in for the platform's svcs.verification.client: tells whether a service is available.
package com.ralnoro.svcs.verification.client;

public interface CapabilityVerificationInterface {
	boolean verify(String serviceName);
}
