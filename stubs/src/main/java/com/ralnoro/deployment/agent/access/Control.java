// Stand-in for the platform's deployment.agent.access: TODO.
package com.ralnoro.deployment.agent.access;

public class Control {
}
