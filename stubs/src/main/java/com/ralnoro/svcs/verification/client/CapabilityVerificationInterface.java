// Stand-in for the platform's svcs.verification.client: an interface the project calls.
package com.ralnoro.svcs.verification.client;

public interface CapabilityVerificationInterface {
}
