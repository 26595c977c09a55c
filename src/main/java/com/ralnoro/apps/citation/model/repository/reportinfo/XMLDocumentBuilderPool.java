package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.util.AbstractPool;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A pool of document builders, so we do not create a new one every time
 * we parse a certain amount of XML data.
 */
public final class XMLDocumentBuilderPool extends AbstractPool
{
   public static XMLDocumentBuilderPool instance()
   {
      return _instance;
   }
   private static final XMLDocumentBuilderPool
        _instance = new XMLDocumentBuilderPool();

   
   private XMLDocumentBuilderPool()
   {
      // The pool holds at most 10 builders.
      super("DocumentBuilderPool");

      // Building the factory here means the lazy check in getDocumentBuilderFactory is already
      // satisfied before any concurrent use.
      setMaxSize(10);
      
      // Create the factory up front.
      getDocumentBuilderFactory();
   }


   /**
    * Return an object removed from the pool or newly created.
    * @return An object of the supported type.
    */
   public DocumentBuilder getDocumentBuilder()
   {
      return (DocumentBuilder) getObj();
   }

   /**
    * Returns a document builder to the pool.
    */
   public void returnDocumentBuilder(DocumentBuilder docBuilder)
   {
      returnObj(docBuilder);
   }



   // Superclass methods.
   protected void sanitize(Object obj)
   {
      // The builder is not reset.
   }



   /**
    * Attempt to create a new DocumentBuilder object to add to the pool.
    *
    * @return A new instance.
    * @throws IllegalStateException Upon fatal error - cannot create an XML document builder.
    */
   protected Object createNewObj()
   {
      try
      {
         // A failure to create a parser is fatal for hints parsing and surfaces as
         // IllegalStateException.
         return getDocumentBuilderFactory().newDocumentBuilder();
      }
      catch (Exception e)
      {
         IllegalStateException ise = new IllegalStateException(
            "FATAL: Cannot obtain xml parser" );
         ise.initCause( e );
         throw ise;
      }
   }

   /**
    * Only document builders are accepted into the pool.
    */
   protected boolean isClassAcceptable(Object obj)
   {
      return (obj instanceof DocumentBuilder);
   }



   private DocumentBuilderFactory _documentBuilderFactory = null;

   
   private DocumentBuilderFactory getDocumentBuilderFactory()
   {
      if ( _documentBuilderFactory == null )
      {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         
         factory.setValidating( false );
         factory.setNamespaceAware( false );
         factory.setIgnoringComments( true );

         // Hints XML carries no DTD; refuse doctypes and external entities.
         try
         {
            // Parsers that do not know this feature fall back to not expanding entity references.
            factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
         }
         catch ( ParserConfigurationException e )
         {
            factory.setExpandEntityReferences( false );
         }

         _documentBuilderFactory = factory;
      }
      
      return _documentBuilderFactory; 
   }
}
