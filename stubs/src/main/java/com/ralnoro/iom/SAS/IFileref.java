// Stand-in for the platform's iom.SAS: a file reference of the workspace server.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IFileref {
	ITextStream OpenTextStream(StreamOpenMode mode, int recordLength) throws GenericError;
	IBinaryStream OpenBinaryStream(StreamOpenMode mode) throws GenericError;
}
