/*
 * Each call builds a new EmbeddedDataSerializer and returns it as the serializer interface.
 */
package com.ralnoro.report.render.view.pdf.data;

public class EmbeddedDataSerializerFactory
{
  public static EmbeddedDataSerializerInterface newEmbeddedDataSerializer()
  {
    return(new EmbeddedDataSerializer());        
  }
}
