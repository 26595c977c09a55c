/*
 * Picks a content store from the scheme of a location URI: DAV for HTTP-like schemes, the file
 * system otherwise. Every create overload funnels into initialize and differs only in where the
 * credentials come from. validateResolvedAddress separately rejects addresses that still hold an
 * SBIP reference or carry a scheme or share prefix after their start.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;


public abstract class ContentFactory {
    public ContentFactory()
	{
	}

	public static ContentInterface create (OMRID omr, String URI) throws ContentException, RepositoryException {
		// Passes empty strings rather than null as credentials.
		return initialize(omr, URI, "", "");
    }

	public static ContentInterface create (OMRID omr, String URI, String userID,String passWD) throws ContentException, RepositoryException {
		return initialize(omr, URI, userID, passWD);
    }


   /**
    * Credentials come from the OMRID content info for PathURL, while the store itself is opened at
    * contentLocation.
    */
   public static ContentInterface create (OMRID omr, PathUrl PathURL, String contentLocation) throws ContentException, RepositoryException {

       OMRID.ContentInfo contentInfo = omr.getContentInfo(PathURL);
       String userId = contentInfo.getUserId();
       String password = contentInfo.getPassword();

       return initialize(omr, contentLocation, userId, password);
   }

   private static ContentInterface initialize(OMRID omr, String URI, String userID, String passWD) throws ContentException, RepositoryException {

		String protocol = "";
		int idx = URI.indexOf(':');
        if ( idx > 0 ) {
          protocol = URI.substring(0, idx);
        }

        try {
            if (protocol.toUpperCase().startsWith("HTTP")) {
                return new ContentProviderDAV(omr, URI, userID, passWD);
            } else {
                return new ContentProviderFS(omr, URI, userID, passWD);
            }
        } catch (com.ralnoro.report.repository.ContentNameNotFoundException ex) {
            return null;
        }
    }

    public static void validateResolvedAddress(String basePath, String subPath, String resolvedAddress) {
      // Upper-casing first makes every check below case-insensitive.
      resolvedAddress = resolvedAddress.toUpperCase();
      if (resolvedAddress.indexOf("SBIP:") > -1) {
          throw new  IllegalArgumentException(RBUtil.getStringResource(
                  "ContentFactoryNotFullyResolved.fmt.txt", basePath, subPath,
                  resolvedAddress));
      }

      int ndxOfHttp = resolvedAddress.lastIndexOf("HTTP:");
      int ndxOfHttps = resolvedAddress.lastIndexOf("HTTPS:");
      int ndxOfWinShare = resolvedAddress.lastIndexOf("\\\\");
      if (ndxOfHttp > 0 || ndxOfHttps > 0 || ndxOfWinShare > 0) {
          throw new  IllegalArgumentException(RBUtil.getStringResource(
                  "ContentFactoryAppendedPrefix.fmt.txt", basePath, subPath,
                  resolvedAddress));
      }
    }
}
