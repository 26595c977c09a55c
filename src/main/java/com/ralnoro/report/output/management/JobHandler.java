/*
 * Opens a metadata connection as the trusted user and walks the Root repositories, asking
 * WRSBatchJob for the job's target user until one returns a name. Once created, the object store
 * is disposed on every exit. Remote or metadata failures become OutputManagementException, and
 * finding no name ends with a message naming the job id.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.report.render.pfs.OmrInformation;
import com.ralnoro.report.services.WRSBatchJob;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Iterator;

/**
 * Reads the user of a scheduled job from the metadata server: it connects with the trusted user,
 * searches the repositories for the job and returns the user name the job was scheduled with.
 */
public class JobHandler implements JobHandlerInterface {

	public String extractUserNameFromJob(OmrInformation omrInformation, String jobId) throws OutputManagementException {
		// Null until created, so the finally block skips dispose when the connection fails first.
		MdObjectStore store = null;
		try {
			MdFactory factory = new MdFactoryImpl();
			factory.makeConnection2(omrInformation.getOmrHostName(), omrInformation.getOmrPort(),
				omrInformation.getTrustedUserName(), omrInformation.getTrustedPassword());
			store = factory.createObjectStore();
			for (Iterator it = store.getFactory().getOMIUtil().getRepositories().iterator(); it.hasNext();) {
				Object repository = it.next();
				// Entries that are not Root are skipped; the first non-null name wins, and the
				// return still runs the finally block.
				if (repository instanceof Root) {
					String userName = WRSBatchJob.findTargetUserName(store, ((Root) repository).getId(), jobId);
					if (userName != null) {
						return userName;
					}
				}
			}
		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("JobHandler.extractUserNameFromJob.exception.txt"));
		} catch (MdException e) {
			throw new OutputManagementException(e, RB.getStringResource("JobHandler.extractUserNameFromJob.exception.txt"));
		} finally {
			if (store != null) {
				store.dispose();
			}
		}
		throw new OutputManagementException(MessageFormat.format(
			RB.getStringResource("JobHandler.extractUserNameFromJob.noUser.exception.fmt.txt"), jobId));
	}
}
