// Stand-in for the platform's iom.SAS: the language service of a workspace server: runs programs.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface ILanguageService {
	void Async(boolean async) throws GenericError;
	void Submit(String program) throws GenericError;
	void FlushListLines(int maxLines, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) throws GenericError;
	void FlushLogLines(int maxLines, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) throws GenericError;
}
