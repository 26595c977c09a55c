package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a utility class for managing the collection of AbstractTransformationBeanAdapter objects, keyed by the
 * name of their view element.
 */
public class MDTableAdapterManager
{

   /**
    * Keyed by view element name; an adapter with the same name as an earlier one replaces it.
    */
   private Map adapters;

   /**
    * The constructor for MDTableAdapterManager.
    */
   public MDTableAdapterManager()
   {
      Logger.info("Instantiating MDTableAdapterManager()", this.getClass());
      adapters = new HashMap();
   }

   /**
    * This method actually adds the objects to our manager HashMap.
    * 
    * @param adapter The adapter to add. The name of its view element is used as the key.
    */
   public void addAdapter(VisualAdapterInterface adapter)
   {
      Logger.info(
         "Entering addAdapter(String name, VisualAdapterInterface adapter).", getClass());
      // The adapter's view element and its name must be non-null here.
      adapters.put(adapter.getViewElement().getName(), adapter);
      Logger.info("Exiting addAdapter(String name, VisualAdapterInterface adapter).",
         getClass());
   }

   /**
    * This will fetch the adapter from the adapter manager based on the name of the adapter.
    * 
    * @param name This is the name of the adapter to be passed in. It is used to locate the appropriate adapter.
    * @return A subclass of the AbstractTransformationBeanAdapter
    */
   public VisualAdapterInterface getAdapter(String name)
   {
      Logger.info("Accessing getAdapter(int index)", this.getClass());
      // The cast throws ClassCastException if a stored adapter is not an
      // AbstractTransformationBeanAdapter; an unknown name returns null.
      return (AbstractTransformationBeanAdapter)adapters.get(name);
   }
}
