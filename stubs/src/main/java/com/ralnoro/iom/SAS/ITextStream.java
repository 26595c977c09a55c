// Stand-in for the platform's iom.SAS: a text stream on a server file.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface ITextStream {
	void Write(String text) throws GenericError;
	int TruncationLength() throws GenericError;
	void Close() throws GenericError;
}
