// Stand-in for the platform's scheduler.api.oma: marks the deployed jobs and flows of an object that is to be deleted, for MetaUtilities.DestroyJFJobsMarkedForDeletion.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import java.rmi.RemoteException;

public class SchedulingDeleteHelper implements com.ralnoro.scheduler.model.SchedulingDeleteHelperInterface {
	public SchedulingDeleteHelper() { }

	/** Sets MarkedForDeletion="true" on each deployed job whose transformation source is the object, and on the job's flows. */
	public void markForDeletion(Object object) throws RemoteException {
		MdRecord target = MdModel.record(object);
		if (target == null) return;
		Object p = MdModel.get().proxy(target);
		for (MdRecord j : MdModel.get().search(null, "JFJob", null)) {
			if (!j.assoc("TransformationSources").contains(p)) continue;
			j.attrs.put("MarkedForDeletion", "true");
			for (Object f : j.assoc("Flows")) MdModel.record(f).attrs.put("MarkedForDeletion", "true");
		}
	}
}
