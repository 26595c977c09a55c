/*
 * Prints a folder tree as indented text: one "name/" line per folder and one path URL line per
 * item, each nesting level adding two spaces. Recursion is bounded by a depth budget, and each
 * folder shows at most width subfolders and width items, with defaults of 4 and 3 read from
 * properties.
 */
package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Formatter {

   public static final int DEFAULT_DEPTH =
            PropertyHelper.getPropertyAsInt("com.ralnoro.apps.citation.model.repository.formatter.depth", 4);
   public static final int DEFAULT_WIDTH =
            PropertyHelper.getPropertyAsInt("com.ralnoro.apps.citation.model.repository.formatter.width", 3);


   /** Prints the folder tree using the default depth and width. */
   public static void printFolder (PrintStream out, FolderInterface folder, String indent) {
      printFolder(out, folder, indent, DEFAULT_DEPTH, DEFAULT_WIDTH);
   }


   /** Recursive function. */
   public static void printFolder (PrintStream out, FolderInterface folder, String indent, int remainingDepth, int width) {
      // The budget drops by one per level and printing stops below zero, so depth 4 prints five
      // folder levels, and items of the depth-0 folders still appear.
      if (remainingDepth < 0) {
         return;
      }
      
      try {
         out.println(indent + folder.getName() + "/");

         // Print Subfolders
         List subfolderList = limitSize(folder.getSubfolders(), width);
         Iterator subfolders = subfolderList.iterator();
         while (subfolders.hasNext()) {
            FolderInterface subfolder = (FolderInterface) subfolders.next();
            printFolder(out, subfolder, indent + "  ", remainingDepth - 1, width);
         }

         // Print Items
         List itemList = limitSize(folder.getItems(), width);  // folder.getItems returns
                                                                // any items in this folder
         Iterator items = itemList.iterator();
         while (items.hasNext()) {
            MetadataInterface item = (MetadataInterface) items.next();
            out.println(indent + "  " + item.getPathUrl());
         }

      } catch (Exception e) {
         // The stack trace goes to the same stream and the rest of this folder is skipped; sibling
         // folders still print because each recursive call catches its own errors.
         e.printStackTrace(out);
      }
   }


   /**
    * Returns a subList view backed by the original rather than a copy; null and lists no longer
    * than size come back unchanged, while 5 entries with size 3 yield the first three.
    */
   public static List limitSize (List list, int size) {
      if (list != null  &&  list.size() > size) {
         return list.subList(0, size);
      }
      else {
         return list;
      }
      
   }


   /**
    * Advances the given iterator by up to size elements, so those elements are consumed from the
    * caller's iterator.
    */
   public static Iterator limitSize (Iterator iter, int size) {
      List rval = new ArrayList();
      for (int i=0; i<size && iter.hasNext(); i++)
         rval.add (iter.next());
      return rval.iterator();
   }

}
