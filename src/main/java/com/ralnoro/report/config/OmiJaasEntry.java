/*
 * Builds the text of one OMI login module entry for a JAAS configuration file: appendToBuffer
 * writes a fixed module line, then host and port, an optional debug flag, any extra properties and
 * finally the domain, and toString returns that same text. Entries count as equal when host, port
 * and domain match ignoring case, with hashCode lowercasing the same three fields; repository and
 * properties play no part in equality.
 */
package com.ralnoro.report.config;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents the configuration for an OMI JAAS login entry for a
 * JAAS configuration file.
 */
final class OmiJaasEntry
{
   /**
    * Properties stay null here, so appendToBuffer writes no extra property lines for this entry.
    */
   public OmiJaasEntry(String host, String port, String repository, String domain)
   {
      _host = host;
      _port = port;
      _repository = repository;
      _domain = domain;
   }
      
   /**
    * Each map entry later becomes a line of the form key="value", in the map's own iteration
    * order.
    */
   public OmiJaasEntry(String host, String port, String repository, String domain, Map properties)
   {
      _host = host;
      _port = port;
      _repository = repository;
      _domain = domain;
      
      _properties = properties;
   }

   /**
    * Append this entry to the given buffer.
    * @param buf string buffer to accept data from this JAAS entry.
    */
   public void appendToBuffer(StringBuffer buf)
   {
      buf.append("com.ralnoro.services.security.login.OMILoginModule  optional\n");
      buf.append("   host=\"").append(_host).append("\"\n");
      buf.append("   port=\"").append(_port).append("\"\n");

      Logger logger = Logger.getLogger(OmiJaasEntry.class.getName());

      // The log level is checked on every call, so the same entry can produce different text if
      // the level changes.
      if (logger.isLoggable(Level.FINE))
      {
         buf.append("   debug=\"true\"");
      }
      
      if (_properties != null)
      {
         Iterator items = _properties.entrySet().iterator();
         while (items.hasNext())
         {
            Map.Entry me = (Map.Entry) items.next();
            buf.append("   " + me.getKey() + "=\"" + me.getValue() + "\"\n");
         }
      }

      // The domain line ends with the semicolon that closes the login module options, so it has to
      // come after every other option.
      buf.append("   domain=\"").append(_domain).append("\";\n");
   }

   @Override
   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      appendToBuffer(buf);
      return buf.toString();
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj == null)
      {
         return false;
      }

      if (!(obj instanceof OmiJaasEntry))
      {
         return false;
      }

      OmiJaasEntry other = (OmiJaasEntry) obj;
      return isEqual(_host, other._host) &&
             isEqual(_port, other._port) &&
             isEqual(_domain, other._domain);
   }

   @Override
   public int hashCode()
   {
      // Lowercasing keeps the hash consistent with equals, e.g. hosts "Srv" and "srv" give the
      // same hash.
      int hashCode = 5;
      int primeNumber = 7;
      // case-insensitive, matching equals()
      hashCode = primeNumber * hashCode +
                 (_host == null ? 0 : _host.toLowerCase().hashCode());
      hashCode = primeNumber * hashCode +
                 (_port == null ? 0 : _port.toLowerCase().hashCode());
      hashCode = primeNumber * hashCode +
                 (_domain == null ? 0 : _domain.toLowerCase().hashCode());
      return hashCode;
   }

   // ************************************************************************
   // Private
   // ************************************************************************

   private static final int PRIME_NUMBER = 7;

   /**
    * A null first value matches only null; otherwise equalsIgnoreCase returns false when second is
    * null.
    */
   private boolean isEqual(String first, String second)
   {
      if (first == null)
      {
         return second == null;
      }

      return first.equalsIgnoreCase(second);
   }

   private String _host;
   private String _port;
   private String _domain;
   private String _repository;

   private Map _properties; // additional login module properties; may be null

}
