package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;

/**
 * Figures out the path to the output distribution definitions.
 */
public class DistributionPathHelper implements DistributionPathHelperInterface {

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.distributiongenerator.DistributionPathHelperInterface#getPathToDistribution(com.ralnoro.services.session.SessionContextInterface)
   */
  public String getPathToDistribution(SessionContextInterface s) throws OutputManagementException {
    // Declared outside the try block so the error message can report the path reached so far, or
    // an empty string if building it failed.
    String distDefPath = ""; // need string declaration here for error message below 
    try {
      // one folder per user below the distribution definitions root
      distDefPath = _distDefPath + s.getUserContext().getName();

      //Verify this distribution path exists.
      PathUrl pathUrlToFolder = new PathUrl(distDefPath);
      RepositoryFactory repositoryFactory = ReportRepositoryHelper.getRepositoryFactory(s);    
      Repository repository = repositoryFactory.getReportRepository(pathUrlToFolder);

      //Create the folder (or at least, ensure all folders in the path 
      //  exist down to the specified output folder.
      createDirectory(repository, new PathUrl(distDefPath));
    } catch (Exception e) {
    	String errorMsg = MessageFormat.format(RB.getStringResource("DistributionMaker.makeDistribution.createDirectory.exception.fmt.txt"), distDefPath);
    	throw new OutputManagementException(errorMsg);
    }
    return distDefPath;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.distributiongenerator.DistributionPathHelperInterface#setDistDefPath(java.lang.String)
   */
  public void setDistDefPath(String distDefPath) {
    // Replaces the default root for later calls; it should end with a separator because the user
    // name is appended directly.
    _distDefPath = distDefPath;
  }
  
  private static void createDirectory(Repository repository, PathUrl directoryURL)
  	throws RepositoryNotFoundException, RepositoryException, SecurityException, IllegalStateException
  {  
    // The directory lookup starts from the URL's root tree, and ensurePath then creates any
    // missing folders below it.
    DirectoryInterface repositoryDir = repository.getDirectory(directoryURL.getRootTree());
    repositoryDir.ensurePath(directoryURL);
  }


  private String _distDefPath = "SBIP://METASERVER/BIP Tree/ReportStudio/DistributionDefs/";

}
