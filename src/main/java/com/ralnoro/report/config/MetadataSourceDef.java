package com.ralnoro.report.config;

import com.ralnoro.services.information.metadata.PathUrl;

/**
 * A metadata source definition identifies various pieces of information that
 * can be used by a client to define and open a connection to a particular
 * repository instance, for example the repository manager's (OMR) host machine,
 * port, repository name and authentication domain. This class can also
 * provide the metadata source Url in its absolute form. SBIP Urls, though
 * valid, are context-dependent and can differ depending on the user's profile.
 * For example, depending on their repository configuration, for one user the
 * Url <code>SBIP://foo</code> could be resolved relative to one
 * repository while for another it could be resolved relative to a different
 * repository. The absolute form includes the repository name and connection
 * information so that it resolves the same way for every user.
 */
public class MetadataSourceDef
{
   /**
    * This character separates the parts of an absolute repository definition, so it is rejected
    * inside any part.
    */
   public static final char ABSOLUTE_PATH_DELIMITER = '@';

   public final static String SBIP_PROTOCOL_PREFIX = "SBIP://"; // must be UPPER CASE
   
   /**
    * Constructs a definition containing bootstrap information for the metadata
    * repository.
    * @param omrHostMachine metadata repository's host machine's name.
    * @param omrHostPort port number of metadata repository.
    * @param omrRepositoryName metadata repository's name; may be null.
    * @param authDomain authentication domain of metadata repository.
    * @throws IllegalArgumentException if any required argument is null or
    *          blank, or if any argument contains one or more of
    *          <code>@ / \</code> characters.
    */
   MetadataSourceDef(
      String omrHostMachine,
      String omrHostPort,
      String omrRepositoryName,
      String authDomain)
   throws IllegalArgumentException
   {
      // Each part is checked before it is stored, so a constructed instance always holds non-empty
      // values free of '@', '/' and '\'.
      validateParam(omrHostMachine, "HostMachine");
      _omrHostMachine = omrHostMachine;
      
      validateParam(omrHostPort, "HostPort");
      _omrHostPort = omrHostPort;
      
      // The repository name is optional; when it is null it is stored as null and left out of the
      // definition name.
      if (omrRepositoryName != null)
      {
         validateParam(omrRepositoryName, "RepositoryName");
      }
      _omrRepositoryName = omrRepositoryName;
      
      validateParam(authDomain, "Domain");
      _authDomain = authDomain;
   }

   /**
    * Returns the specified metadata source Url's absolutized form. If the Url
    * does not begin with <code>SBIP://</code> (ignoring case) an exception is
    * thrown. If the Url already contains the <code>@</code> delimiter it is
    * considered absolute and is returned unchanged. Otherwise the Url is
    * parsed; if this definition declares a repository name and it differs
    * from the Url's repository, an exception is thrown. Else the Url's
    * repository is replaced by this definition's repository definition name.
    * @param sbipUrl metadata source Url, which may or may not be in an
    *    absolute form.
    * @return the absolute metadata source Url.
    * @throws IllegalArgumentException if the argument does not have the
    *    expected Url form or names a different repository.
    * @throws NullPointerException if the argument is null.
    */
   public String getAbsoluteUrl(String sbipUrl)
   throws IllegalArgumentException
   {
      // The scheme check ignores case, but the original string, not the upper-cased one, is what
      // gets parsed and returned.
      String upCasedUrl = sbipUrl.toUpperCase();
      if (!upCasedUrl.startsWith(SBIP_PROTOCOL_PREFIX))
      {
         throw new IllegalArgumentException(
                        RBUtil.getStringResource("MetadataSourceDef.badprotocol.txt"));
      }

      // Any '@' anywhere marks the Url as already absolute, so it is returned without checking its
      // repository against this definition.
      int ndxOfFirstDelim = sbipUrl.indexOf(ABSOLUTE_PATH_DELIMITER);
      if (ndxOfFirstDelim > -1)
      {
         // syntax of Url is already in absolute path form, return the
         // argument as the output
         return sbipUrl;
      }
      
      // The URL is not in absolute path form; parse it to get its
      // repository name.
      PathUrl pathUrl = new PathUrl(sbipUrl);
      String urlReposName = pathUrl.getRepository();
      // The mismatch check runs only when this definition declares a repository name, and the
      // comparison ignores case.
      if ( (_omrRepositoryName != null) &&
           (!_omrRepositoryName.equalsIgnoreCase(urlReposName)) )
      {
         throw new IllegalArgumentException(
                        RBUtil.getStringResource("MetadataSourceDef.reposNameMismatch.fmt.txt",
                                                 new Object[] {urlReposName,
                                                               _omrRepositoryName} ));
      }
      
      // Transform the Url to an absolutized form for the target.
      pathUrl.setRepository(getRepositoryDefName());
      return pathUrl.toString();
   }

   /**
    * Gets the metadata repository's full name, which includes the
    * repository name (if declared) and bootstrap connection information
    * (host machine, port number, and authentication domain).
    * @return repository unique identifier.
    */
   public String getRepositoryDefName()
   {
      // Built as [repository@]host@port@DOMAIN, for example "Foundation@myhost@8561@DEFAULTAUTH"
      // for domain "DefaultAuth".
      StringBuffer reposDefName = new StringBuffer();
      if (_omrRepositoryName != null)
      {
        reposDefName.append(_omrRepositoryName);
        reposDefName.append(ABSOLUTE_PATH_DELIMITER);
      }
      reposDefName.append(_omrHostMachine);
      reposDefName.append(ABSOLUTE_PATH_DELIMITER);
      reposDefName.append(_omrHostPort);
      reposDefName.append(ABSOLUTE_PATH_DELIMITER);
      // Only the domain is upper-cased, so two domains that differ only in case produce the same
      // definition name.
      reposDefName.append(_authDomain.toUpperCase());
      return reposDefName.toString();
   }
   
   /**
    * Gets the metadata server's IP address.
    * @return IP address
    */
   public String getOmrIPAddress()
   {
      // No constructor sets this field, so it is returned as null.
      return _ipAddress;
   }
   
   /**
    * Gets the OMR's server host machine name or IP address.
    * @return machine name
    */
   public String getOmrHostMachine()
   {
      return _omrHostMachine;
   }

   /**
    * Gets the OMI server port number.
    * @return port number
    */
   public String getOmrHostPort()
   {
      return _omrHostPort;
   }

   /**
    * Gets the OMR name.
    * @return repository name, or null if repository was not declared in
    *         constructor
    */
   public String getOmrRepositoryName()
   {
      return _omrRepositoryName;
   }

   /**
    * Gets the OMR authentication domain.
    * @return authentication domain
    */
   public String getAuthDomain()
   {
      return _authDomain;
   }

   /**
    * Returns a verbose description of repository connection information.
    * @return details of connection information.
    */
   @Override
   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      buf.append("[host='").append(_omrHostMachine);
      buf.append("', port='").append(_omrHostPort);
      buf.append("', repository='").append(_omrRepositoryName);
      buf.append("', authDomain='").append(_authDomain);
      buf.append("']");
      return buf.toString();
   }

   // ***********************************************************************
   // Private
   // ***********************************************************************

   private void validateParam(String param, String paramName)
   throws IllegalArgumentException
   {
      if (param == null)
      {
         throw new IllegalArgumentException(
                RBUtil.getStringResource("MetadataSourceDef.paramIsNull.fmt.txt", paramName));
      }
      // A blank value here means an empty string only; whitespace-only values pass this check.
      if (param.length() == 0)
      {
        throw new IllegalArgumentException(
               RBUtil.getStringResource("MetadataSourceDef.paramIsBlank.fmt.txt", paramName));
      }
      if (param.indexOf(ABSOLUTE_PATH_DELIMITER) > -1)
      {
         throw new IllegalArgumentException(
            RBUtil.getStringResource("MetadataSourceDef.paramContainsAtChar.fmt.txt", paramName));
      }
      if (param.indexOf('/') > -1)
      {
         throw new IllegalArgumentException(
            RBUtil.getStringResource("MetadataSourceDef.paramContainsSlashChar.fmt.txt", paramName));
      }
      if (param.indexOf('\\') > -1)
      {
         throw new IllegalArgumentException(
            RBUtil.getStringResource("MetadataSourceDef.paramContainsBackSlashChar.fmt.txt", paramName));
      }
   }

   private String
      _omrHostMachine,
      _omrHostPort,
      _omrRepositoryName, // name may be null
      _authDomain,
      _ipAddress;
}
