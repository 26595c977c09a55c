package com.ralnoro.report.render.pfs;

/**
 * Encapsulates information for a connection to an OMR repository
 * 
 */
public class OmrInformation
{
    /**
     * Every field may be null; the constructor stores the arguments as given, without checks.
     */
    private String _omrHostName       = null;
    private String _omrPort           = null;
    private String _omrUserName       = null;
    private String _omrPassword       = null;
    private String _omrRepositoryName = null;
    private String _metadataDomain    = null;
    private String _trustedUserName   = null;
    private String _trustedPassword   = null;
    private String _trustedDomain     = null;

    /**
     * Constructs an OMRInformation object
     * 
     * @param omrHostName host of the metadata server
     * @param omrPort     port for the metadata server at the host
     * @param omrUserName userid for the metadata server at the host
     * @param omrPassword password for the metadata server at the host
     * @param omrRepositoryName name of the metadata repository to connect to
     * @param metadataDomain the domain to use for a user accessing the metadata server
     * @param trustedUserName the trusted user for a user accessing the metadata server
     * @param trustedPassword the trusted user password for a user accessing the metadata server
     * @param trustedDomain the trusted user domain for a user accessing the metadata server
     */
    public OmrInformation(String omrHostName, String omrPort, String omrUserName, String omrPassword,
            String omrRepositoryName, String metadataDomain, String trustedUserName,
            String trustedPassword, String trustedDomain)
    {
        // All setters are private, so these values are fixed once construction finishes.
        setOmrHostName(omrHostName);
        setOmrPort(omrPort);
        setOmrUserName(omrUserName);
        setOmrPassword(omrPassword);
        setOmrRepositoryName(omrRepositoryName);
        setMetadataDomain(metadataDomain);
        setTrustedUserName(trustedUserName);
        setTrustedPassword(trustedPassword);
        setTrustedDomain(trustedDomain);
    }

    // set the host that the OMR repository resides on
    private void setOmrHostName(String ohn)
    {
        _omrHostName = ohn;
    }

    // get the host that the OMR repository resides on
    public String getOmrHostName()
    {
        return _omrHostName;
    }

    // set the port on the host that the OMR repository resides on
    private void setOmrPort(String port)
    {
        _omrPort = port;
    }

    // get the port on the host that the OMR repository resides on
    public String getOmrPort()
    {
        return _omrPort;
    }

    // set the OMR user name
    private void setOmrUserName(String oun)
    {
        _omrUserName = oun;
    }

    // get the OMR user name
    public String getOmrUserName()
    {
        return _omrUserName;
    }

    // set the OMR User Password
    private void setOmrPassword(String op)
    {
        _omrPassword = op;
    }

    // get the OMR User Password
    public String getOmrPassword()
    {
        return _omrPassword;
    }

    // set the OMR repository name
    private void setOmrRepositoryName(String orn)
    {
        _omrRepositoryName = orn;
    }

    // get the OMR repository name
    public String getOmrRepositoryName()
    {
        return _omrRepositoryName;
    }

    // set metadata domain
    private void setMetadataDomain(String amd)
    {
        _metadataDomain = amd;
    }

    // get metadata domain
    public String getMetadataDomain()
    {
        return _metadataDomain;
    }

    // set trusted user name
    private void setTrustedUserName(String trustedUserName)
    {
        _trustedUserName = trustedUserName;
    }

    // get trusted user name
    public String getTrustedUserName()
    {
        return _trustedUserName;
    }

    // set trusted password
    private void setTrustedPassword(String trustedPassword)
    {
        _trustedPassword = trustedPassword;
    }

    // get trusted password
    public String getTrustedPassword()
    {
        return _trustedPassword;
    }

    // set trusted domain
    private void setTrustedDomain(String trustedDomain)
    {
        _trustedDomain = trustedDomain;
    }

    // get trusted domain
    public String getTrustedDomain()
    {
        return _trustedDomain;
    }

    /**
     * Only six fields take part in equality; the trusted user name, password and domain are never
     * compared, so two objects that differ only in those are equal.
     */
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (object == null)
            return false;
        // An exact class match is required, so a subclass instance never equals an OmrInformation,
        // and the relation stays symmetric.
        if (!getClass().equals(object.getClass()))
            return false;

        OmrInformation oi = (OmrInformation) object;

        // Each check returns at the first mismatch, so the fields after it are not compared.
        if (!testString(_omrHostName, oi.getOmrHostName()))
            return false;
        if (!testString(_omrPort, oi.getOmrPort()))
            return false;
        if (!testString(_omrUserName, oi.getOmrUserName()))
            return false;
        if (!testString(_omrPassword, oi.getOmrPassword()))
            return false;
        if (!testString(_omrRepositoryName, oi.getOmrRepositoryName()))
            return false;
        if (!testString(_metadataDomain, oi.getMetadataDomain()))
            return false;

        return true;
    }

    /**
     * Null-tolerant comparison: two nulls match, but null does not match any non-null value,
     * including the empty string.
     */
    private boolean testString(String str1, String str2)
    {
        if (str1 == null)
        {
            return str2 == null;  // str1 is null then true if str2 is also null
        }
        
        // at this point str1 is not null, return true if its value matches str2, false otherwise.
        return (str1.equals(str2));
        
    }

    /**
     * All nine fields are written, in the order they are declared, with both password values masked;
     * null values appear as "null".
     */
    public String toString()
    {
        // 512 is only the starting capacity; the buffer grows if the fields are longer.
        StringBuffer buf = new StringBuffer(512);
        char cDelim = ',';
        buf.append("OmrHostName=").append(_omrHostName).append(cDelim);
        buf.append("OmrPort=").append(_omrPort).append(cDelim);
        buf.append("OmrUserName=").append(_omrUserName).append(cDelim);
        buf.append("OmrPassword=").append(_omrPassword == null ? "null" : "********").append(cDelim);
        buf.append("OmrRepository=").append(_omrRepositoryName).append(cDelim);
        buf.append("MetadataDomain=").append(_metadataDomain).append(cDelim);
        buf.append("TrustedUserName=").append(_trustedUserName).append(cDelim);
        buf.append("TrustedPassword=").append(_trustedPassword == null ? "null" : "********").append(cDelim);
        // The last field gets no trailing delimiter, so the fields can be split cleanly on commas
        // unless a value itself contains a comma.
        buf.append("TrustedDomain=").append(_trustedDomain);

        return buf.toString(); 
    }
    
    // uses the same fields as equals so that equal objects hash alike
    public int hashCode()
    {
        // Hashes the same six fields, in the same order, that equals compares; the trusted fields
        // are left out so that equal objects keep equal hashes.
        int result = 17;
        result = 37*result + computeString(_omrHostName);
        result = 37*result + computeString(_omrPort);
        result = 37*result + computeString(_omrUserName);
        result = 37*result + computeString(_omrPassword);
        result = 37*result + computeString(_omrRepositoryName);
        result = 37*result + computeString(_metadataDomain);
        
        return result;
    }   
    
    /**
     * A null field contributes 0, which matches testString treating two nulls as equal.
     */
    private int computeString(String str)
    {
        if (str == null)
            return 0;
        else
            return str.hashCode();
    }
}
