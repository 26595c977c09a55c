// Stand-in for the platform's services.information.metadata: an identity group smart object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface IdentityGroupInterface extends IdentityInterface {
}
