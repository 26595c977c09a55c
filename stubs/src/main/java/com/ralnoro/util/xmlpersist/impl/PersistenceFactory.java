// Stand-in for the platform's util part: makes the contexts and descriptors of XML persistence.
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;

public class PersistenceFactory {
	/** A writing context for the object; the second argument (a logger factory) may be null. */
	public static PromptsWritingContext newWritingContext(Object root, LoggerFactoryInterface loggerFactory) {
		return new PromptsWritingContext(root);
	}

	public static PromptsReadingContext newReadingContext(LoggerFactoryInterface loggerFactory) {
		return new PromptsReadingContext(loggerFactory);
	}

	public static MetadataDescriptor newMetadataDescriptor(LoggerFactoryInterface loggerFactory) {
		return new MetadataDescriptor();
	}
}
