// Stand-in for the platform's services.information.publicobject: labels of public types.
package com.ralnoro.services.information.publicobject;

import java.rmi.RemoteException;
import java.util.Locale;

public interface PublicTypeInfoInterface {
	String getLabel(String publicType, Locale locale);
}
