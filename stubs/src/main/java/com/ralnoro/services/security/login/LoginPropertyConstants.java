// Stand-in for the platform's services.security.login: option values of the log-on modules.
package com.ralnoro.services.security.login;

public class LoginPropertyConstants {
	public static final String PROPERTYVALUE_TRUE = "true", PROPERTYVALUE_FALSE = "false";
}
