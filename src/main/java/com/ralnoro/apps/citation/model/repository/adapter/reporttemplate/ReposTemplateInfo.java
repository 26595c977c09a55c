/*
 * Pairs a template's FileHolder with an optional preview-image FileHolder. The template's file
 * name and description seed TemplateInfo, and a requested file name can be resolved back to
 * whichever holder carries it.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

/**
 * Just a tuple that holds info held by a single template.
 */
class ReposTemplateInfo extends TemplateInfo
{
   private FileHolder _templateHolder;
   private FileHolder _imageHolder;

   public ReposTemplateInfo(SimpleStorageInterface store, FileHolder holder)
   {
      super(store, holder.getFileName(), null, holder.getDescription());
      _templateHolder = holder;
   }

   public void addImageFile(FileHolder holder)
   {
      _imageHolder = holder;
      // Calling this again replaces both the earlier image holder and its name.
      setImageFileName(holder.getFileName());
   }

   FileHolder getTemplateHolder()
   {
      return _templateHolder;
   }

   FileHolder getImageHolder()
   {
      return _imageHolder;
   }

   FileHolder getFileHolder(String fileName)
   {
      FileHolder rval = null;
      // The template holder is checked first, so it wins if both holders share a name. A name
      // matching neither, including null, throws instead of returning null.
      if (_templateHolder != null && _templateHolder.getFileName().equals(fileName))
         rval = _templateHolder;
      else if (_imageHolder != null && _imageHolder.getFileName().equals(fileName))
         rval = _imageHolder;
      else
         throw new IllegalArgumentException("filename (" + fileName + ") invalid for "
               + this);
      return rval;
   }
}
