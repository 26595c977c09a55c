package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.services.information.OMIRepositoryInterface;

/**
 * Represents availability of reposName by an infoService repository and a
 * reportRepos repository.
 */
public class ReposInfo {
    private String _reposName;			//Logical name of the repos
    private String _reposType;		   	//type of the repos
    private String _reposISName;		//internal name the IS server knows for repos
    
	//Handle to the Info Service's omi repository
	private OMIRepositoryInterface _infoServiceRepos; //null if not set
	
	//Handle to the report Repository
	private Repository _reportRepos;
	
    /**
     * The name must be non-empty; the type is stored as given and may be null.
     */
    ReposInfo(String name, String reposType) {
        if (CommonUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Empty name");
        }
        _reposName = name;
        _reposType = reposType;
    }
    
    /**
     * @return true iff both the info service and the report repositories are set.
     */
    public boolean hasValidRepos() {
        // Either handle still null means the entry is not usable, so callers should check this
        // before using either getter.
        boolean rval =      (_infoServiceRepos != null)
                         && (_reportRepos != null);
        return rval;
    }
    
    public String getReposName() {
        return _reposName;
    }
    public String getReposType() {
        return _reposType;
    }
    String getReposISName() {
        return _reposISName;
    }
    void setReposISName(String reposISName) {
        _reposISName = reposISName;
    }
    void setReportRepos(Repository reportRepos) {
        _reportRepos = reportRepos;
    }
    public Repository getReportRepos() {
        return _reportRepos;
    }
    void setInfoServiceRepos(OMIRepositoryInterface infoServiceRepos) {
        _infoServiceRepos = infoServiceRepos;
    }
    public OMIRepositoryInterface getInfoServiceRepos() {
        return _infoServiceRepos;
    }
    public String toString() {
        StringBuffer rval = new StringBuffer(100);
        rval.append("reposName = (").append(_reposName);
        rval.append("), type(").append(this.getReposType());
        rval.append("), hasValidRepos(").append(hasValidRepos()).append(")");
        // The internal name is shown only when the entry is usable and the name differs from the
        // logical name, keeping the usual output short.
        if (hasValidRepos() && _reposISName != null && !_reposISName.equals(_reposName)) {
            rval.append(", isName(").append(_reposISName).append(")");
        }
        return rval.toString();
    }//toString
}//class ReposInfo
