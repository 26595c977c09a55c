/*
 * Backs the image links dialog. updateForm stores the image and its section, derives the file name
 * from the image URL, sets the linked state from the image, and reads the image's action when
 * linked. updateModel attaches a newly created action, or null when the link is off.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.report.models.actions.AbstractAction;

/**
 * Supports the image specific tool links dialog.
 */
public class BuilderImageLinkingDialogFormBean extends BuilderReportLinkingDialogFormBean
{
   /**
    * Null before updateForm and whenever the image URL cannot be parsed.
    */
   private String          _imageFileName = null;
   private CitationImage   _citationImage = null;
   
   public BuilderImageLinkingDialogFormBean()
   {
   	super();
   	this.setHelpTopic(259);
   }
   
   public String     getImageFileName() { return _imageFileName; }
   public void  updateForm(CitationImage image)
   {
        _citationImage = image;
        setSection(image.getSection());
        // A URL parse failure only loses the file name; the section and link state are still
        // loaded.
        try {
            _imageFileName = new CitationUrl(_citationImage.getImageUrl()).getFileName();
        } catch (CitationRepositoryException cre) {
            _imageFileName = null;
        }
        setLinked(_citationImage.isLinkedToAction());
        if (!isLinked()) return;
        readAction(_citationImage.getAction());
   }
  /**
   * Requires updateForm first, because _citationImage starts null; when not linked, null removes
   * the image's action.
   */
  public void updateModel() throws CitationReportException
  {
      AbstractAction action = null;
      if (isLinked())
      {
          action = createAction();
      }
      _citationImage.setAction(action);
  }
  /**
   * Adds the file name after the superclass dump.
   */
  public String toString() 
  {
      StringBuffer outStr = new StringBuffer(super.toString());
      outStr.append(this.getClass().getName()).append("\n\t");
      outStr.append("ImageFileName\t\t= ").append(getImageFileName()).append("\n\t");
      return outStr.toString();
  }

}
