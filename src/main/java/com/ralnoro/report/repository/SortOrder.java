package com.ralnoro.report.repository;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
  * Enumeration type for the sort order of the search or list operations.
  */
 public class SortOrder implements Serializable {
		 /**
		  * Serial version UID
		  */
		 static final long serialVersionUID = 8766149797890218465L;

         /**
          * Do not sort which will allow search to return as fast as possible
          */
         public static final SortOrder NONE = new SortOrder(0, "NONE");
         /**
          * Sort ascending mode
          */
         public static final SortOrder ASCENDING = new SortOrder(1, "ASCENDING");
         /**
          * Sort descending mode
          */
         public static final SortOrder DESCENDING = new SortOrder(2, "DESCENDING");


		 /**
		  * Array of static instances that will be used for for serialization
		  */
        private static final SortOrder PRIVATE_VALUES[] = new SortOrder[] { NONE, ASCENDING, DESCENDING }; 

		 /**
		  * The unique index value for this enum
		  */
		 private final int myIndex;
		 /**
		  * The name of this enum
		  */
		 private final String myName;
		 
		/**
	      * Private constructor.
         * @param ndx The index of this enum in the array of static instances
         * @param name The name of this enum
		 */
        private SortOrder(int ndx, String name) {
		     // The index must match the constant's position in PRIVATE_VALUES, because readResolve
		     // looks it up by this index.
		     myIndex = ndx;
			 myName = name;
		 }

		/**
		 * Return a string representation of this enum.
		 */
		@Override
		public String toString() {
            return myName;
		}

		/**
		 * When readObject is called, this method will return an
		 * instance from the static array.
		 */
		private Object readResolve() throws ObjectStreamException {
		   // Deserialization maps the stored index back to the shared constant, so == comparisons
		   // keep working. An index outside 0..2 throws ArrayIndexOutOfBoundsException.
		   return SortOrder.PRIVATE_VALUES[myIndex];
		}

}
