/*
 * Supplies user information by delegating to the given OMRID, which provides both the user name
 * and the OMI repository.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.OMIRepositoryInterface;

// just deligate...
class OMRRepositoryUserInformation extends RepositoryUserInformation {
	OMRID repositoryId = null;

	public OMRRepositoryUserInformation(OMRID repositoryId) {
		this.repositoryId = repositoryId;

	}

	public String getUserName() throws SecurityException, Exception {
		String _userName = null;
		try {
			_userName = repositoryId.getUserName();
		} catch (RepositoryException esc) {
			// The RepositoryException is replaced by a plain Exception carrying only a
			// resource-bundle message; the original is not attached as its cause.
			throw new Exception(
					RBUtil.getStringResource("OMRIDnoUserName.txt"));
		}

		return _userName;

	}

	public OMIRepositoryInterface getOMIRepository() {
		return repositoryId.getOMIRepository();
	}

}
