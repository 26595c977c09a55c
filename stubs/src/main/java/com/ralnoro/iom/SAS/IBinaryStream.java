// Stand-in for the platform's iom.SAS: a byte stream on a server file.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

public interface IBinaryStream {
	void Read(int length, OctetSeqHolder bytes) throws GenericError;
	void Write(byte[] bytes) throws GenericError;
	void Close() throws GenericError;
}
