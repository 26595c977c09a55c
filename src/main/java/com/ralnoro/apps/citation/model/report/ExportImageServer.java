package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

final class ExportImageServer extends WebBasedImageServer {
   ExportImageServer(SessionScopeManager sessionScopeManager) {
      // each exported image is requested only once
     super(
        new ImageLongevityInterface() {
           public int getLongevityHint() {
              // Hint 2 is passed to the base server; this server also passes true as its last
              // constructor argument.
              return 2;
           }
        },
        sessionScopeManager,
        true);
      
   }
   
   /* Builds a relative URL from the image name and type.
    * @see com.ralnoro.apps.citation.model.report.WebBasedImageServer#makeUrl(java.lang.String,
    *      java.lang.String)
    */
   public final String makeUrl(String imageId, String imageTypeSuffix) {
      StringBuffer buffer =
         new StringBuffer(imageId.length() + 1 + imageTypeSuffix.length());

      // Relative URL is just "id.suffix", e.g. "img12.png", with no directory.
      buffer.append(imageId).append(".").append(imageTypeSuffix);

      return buffer.toString();
   }
      
   public final boolean forceRelativeImageURLs(){
      return true;
   }
}
