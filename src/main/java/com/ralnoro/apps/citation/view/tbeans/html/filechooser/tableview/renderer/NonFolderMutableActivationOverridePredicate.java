/*
 * Accepts a file for the activation override only when it is not a folder, so folders are always
 * rejected.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

public class NonFolderMutableActivationOverridePredicate extends MutableActivationOverridePredicate
{
   public boolean accept(RemoteFileMetadataInterface file)
   {
      return !(file.isFolder());
   }
}
