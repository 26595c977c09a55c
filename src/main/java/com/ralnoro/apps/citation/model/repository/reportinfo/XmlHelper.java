package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.sgml.Entities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import com.ralnoro.apps.citation.util.Log;

/**
 * Handles converting ReportHintsXML to/from a format we understand.
 */
class XmlHelper 
{   
   private static final String XML_UTF8_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
   
   public XmlHelper()
   {
      
   }
   
   /** 
    * If we encounter any problems parsing the XML we send it to the log and return null.
    */
   public ReportHints parseNow( SessionScopeManager session, String xmlInput )
   {
      ReportHints reportHints = new ReportHints();
      
      try
      {
         // On unparsable XML this is null, and the next call fails with NullPointerException,
         // which is caught below.
         Element topElement = getTopElement( xmlInput );
         // Missing required elements throw NullPointerException, which parseNow catches as a
         // RuntimeException and turns into a null result.
         reportHints.setWrsVersion( getIndividualElementData( topElement, "v", true ) );

         NodeList sections = getTargetElements( topElement, "S" );
         
         int numSections = sections.getLength();
         for( int i = 0; i < numSections; i++ )
         {
            Element xmlSection = (Element) sections.item( i );
            SectionHints section = new SectionHints();
            
            String label = getIndividualElementData( xmlSection, "l", false );
            // Labels are numbered from 1, so the third unlabeled section becomes "Section 3".
            if( CommonUtils.isEmpty( label ) )
               label = "Section " + ( i + 1 );

            // Always have a section label.
            section.setLabel( label );
            section.setName( getIndividualElementData( xmlSection, "n", true ) );
            section.setMapEntityKey( getIndividualElementData( xmlSection, "k", true ) );
            // Each setter taking a string parses it; a bad number or a code outside 1 to 3 aborts
            // the whole parse.
            section.setMapTimestamp( getIndividualElementData( xmlSection, "t", true ) );
            section.setHasPrompts( getIndividualElementData( xmlSection, "p", true ) );
            section.setHasPromptsWithoutDefaults( getIndividualElementData( xmlSection, "w", true ) );
            section.setHasStoredProcess( getIndividualElementData( xmlSection, "s", true ) );

            reportHints.addSection( section);
         }
      }
      catch( RuntimeException e )
      {
         if( session != null )
            // We choose to not interfere with the user's request if
            // we encounter an error, we just take away some of the
            // service the user might have received.
            session.getLog( this ).log( Log.INFO, 
               "Unexpected error parsing report hints, ignoring hints object.", e );
         else
            // Should never be null in deployment, but...
            e.printStackTrace();
         
         // Any bad section discards all hints rather than returning a partial object.
         reportHints = null;
      }      
      
      return reportHints;
   }
   
   public String encode( ReportHints reportHints, SessionScopeManager session )
   {
      // 200 chars per section, an arbitrary guestimate
      StringBuffer rval = new StringBuffer( 50 + reportHints.getNumSections() * 200 );
      
      rval.append( XML_UTF8_HEADER );
      
      // R == reportHints, v == version, S == section, l == label, n == name,
      // k == map entity key, t == map timestamp, p == hasPrompts,
      // w == hasPromptsWithoutDefaults, s == hasStoredProcess
      rval.append( "\n<R>" );
      
         // The version is written without encoding, so it must not contain XML markup characters.
         rval.append( "<v>" ).append( reportHints.getWrsVersion() ).append( "</v>\n" );
         
         List sections = reportHints.getSections();

         Iterator iter = sections.iterator();
         while( iter.hasNext() )
         {
            SectionHints section = (SectionHints) iter.next();
            
            rval.append( "<S>" );

               rval.append( "<l>" ).append( xmlEncode( section.getLabel() ) ).append( "</l>" );
               rval.append( "<n>" ).append( xmlEncode( section.getName() ) ).append( "</n>" );
               rval.append( "<k>" ).append( xmlEncode( section.getMapEntityKey() ) ).append( "</k>" );
               rval.append( "<t>" ).append( section.getMapTimestamp() ).append( "</t>" );
               // Writes the derived values, so a timed-out or stale NO is stored as UNKNOWN.
               rval.append( "<p>" ).append( section.getHasPrompts( session ).getXmlCode() ).append( "</p>" );
               rval.append( "<w>" ).append( section.getHasPromptsWithoutDefaults( session ).getXmlCode() ).append( "</w>" );
               rval.append( "<s>" ).append( section.getHasStoredProcess().getXmlCode() ).append( "</s>" );
               
            rval.append( "</S>\n" );
         }

      rval.append( "</R>" );
      
      return rval.toString();
   }
   
   /** If the element is empty, returns a zero length string. */
   private String getIndividualElementData( 
         Element xmlSection, String elemTag, boolean exceptionIfMissing )
   {
      NodeList nodes = getTargetElements( xmlSection, elemTag );
      // getElementsByTagName searches all descendants, so the first match in document order is
      // used.
      Node node = nodes.item( 0 );
      if( node == null )
      {
         if( exceptionIfMissing )
            throw new NullPointerException( "parse error, expected code <" + elemTag + "> in XML" );
         else
            return "";
      }
      
      NodeList nodeTexts = node.getChildNodes();
      // Only the first child is read; text split into several nodes or starting with an element
      // would be cut short or fail the cast.
      Text text = (Text) nodeTexts.item( 0 );
      String result = ( text == null ) ? "" : text.getData().trim();
     
      return result;
   }
 
   private Element getTopElement(String xmlInput)
   {
      Element rval = null;
      
      try
      {
         // Encoding to UTF-8 bytes matches the header written by encode.
         InputStream xmlDataIn = new ByteArrayInputStream( xmlInput.getBytes( "UTF-8" ) );

         XMLDocumentBuilderPool pool = XMLDocumentBuilderPool.instance();
         DocumentBuilder documentBuilder = pool.getDocumentBuilder();
         try
         {
            Document document = documentBuilder.parse( xmlDataIn );
            rval = document.getDocumentElement();            
         }
         finally
         {
            // The builder is returned even when parsing fails, so the pool never loses it.
            pool.returnDocumentBuilder( documentBuilder );
         }
      }
      catch (Exception e)
      {
         // Most likely this is bad XML, return null.
         // The calling method fails on the null element and logs that.
         ;
      }

      return rval;
   }

   /** Returns a nodelist of target elements. Never null, may have a length of zero. */
   private NodeList getTargetElements(Element xmlSection, String elemTag)
   {
      return xmlSection.getElementsByTagName( elemTag );
   }
   
   public static final String xmlEncode(String s)
   {
      if (s == null)
         return "";

      final int len = s.length();
      StringBuffer buf = new StringBuffer(len + 10);

      for (int i = 0; i < len; i++)
      {
         final char ch = s.charAt(i);
         switch (ch)
         {
            case '<':
               buf.append("&lt;");
               break;
            case '>':
               buf.append("&gt;");
               break;
            case '\r':
            case '\n':
               Entities.appendEntity(ch, buf);
               break;
            case '&':
               buf.append("&amp;");
               break;
            case '"':
               buf.append("&quot;");
               break;
            case '\'':
               buf.append("&apos;");
               break;
            default:
               buf.append(ch);
         }
      }

      // Return length matches? Then the input string did not have to
      // get encoded, so return the original string.
      String rval
         = (s.length() == buf.length()) ? s : buf.toString();

      return rval;
   }

  
}
