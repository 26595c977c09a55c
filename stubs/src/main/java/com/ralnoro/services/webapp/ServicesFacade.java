// Stand-in for the platform's services.webapp: TODO.
package com.ralnoro.services.webapp;

public class ServicesFacade {
}
