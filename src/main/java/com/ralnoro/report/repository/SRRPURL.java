package com.ralnoro.report.repository;

/**
 * A specialized PathURL for SRRP
 */
public class SRRPURL extends SBIPURL {
    private static final String srrpProtocol = "SRRP";

    /**
     * Constructs a URL with the given URL string.
     * @param srrp  URL should start with SRRP://
     * @see #SRRPURL(String, String, String)
     */
    public SRRPURL(
            String srrp
            )
    {
        super(srrp);
    }

/**
 * Constructs a URL with the given repository name, provider and relative file path.
 *
 * @param repositoryName  repository name
 * @param providerName    provider name  (can be null or blank)
 * @param fileName        file name (relative path)(can be null or blank)
 * @see #SRRPURL(String)
 */
public SRRPURL(
    String repositoryName
    ,String providerName
    ,String fileName
)
{
    // The same 7-character repository name rule applies here, and providerName is ignored as in
    // SBIPURL.
    super(repositoryName, providerName, fileName);
}


}
