package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ResourceManager;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import com.ralnoro.apps.citation.util.Log;

/**
 * Reads a font list: the file shipped with the web application and, when there is one, the
 * customer's file, whose fonts come first and win over shipped fonts of the same actual name.
 * Each font is an element <code>&lt;Font actualName="..." displayName="..." displayKey="..."
 * locale="ja,zh_CN"/&gt;</code> (displayKey and locale are optional; a font without a locale is
 * offered in every locale). Fonts that lack a name are skipped and logged.
 */
class FontListBuilder {
	private final SessionScopeManager _session;
	private final String _shippedFileName;
	private final File _customerFile;

	FontListBuilder(SessionScopeManager session, String shippedFileName, File customerFile) {
		_session = session;
		_shippedFileName = shippedFileName;
		_customerFile = customerFile;
	}

	FontCollective getFonts() {
		FontCollective fonts = new FontCollective();
		// The customer file is read first, so its fonts are added first and win against shipped
		// fonts of the same actual name.
		if (_customerFile != null) {
			try {
				read(new FileInputStream(_customerFile), _customerFile.getPath(), fonts);
			} catch (Exception e) {
				_session.getLog(this).log(Log.WARN, "Cannot read the font list ", _customerFile, e);
			}
		}
		try {
			InputStream in = ResourceManager.openStream(_shippedFileName);
			// A missing shipped list is logged, not thrown; the collective may then be empty.
			if (in == null) {
				_session.getLog(this).log(Log.WARN, "The font list is missing: ", _shippedFileName);
			} else {
				read(in, _shippedFileName, fonts);
			}
		} catch (Exception e) {
			_session.getLog(this).log(Log.WARN, "Cannot read the font list ", _shippedFileName, e);
		}
		return fonts;
	}

	private void read(InputStream in, String name, FontCollective fonts) throws Exception {
		ElementInterface top;
		try {
			top = ElementFactory.getSAXElementFactory().createTopElement(in);
		} finally {
			in.close();
		}
		for (Iterator it = top.getAllChildElements("Font").iterator(); it.hasNext();) {
			ElementInterface element = (ElementInterface) it.next();
			WRSFont font = new WRSFont();
			font.setActualFont(element.getAttribute("actualName"));
			font.setDisplayFont(element.getAttribute("displayName"));
			font.setDisplayKey(element.getAttribute("displayKey"));
			font.setLocale(element.getAttribute("locale"));
			// isSane decides which fonts are kept; a rejected element is logged with the name of
			// its file.
			if (font.isSane()) {
				fonts.addFont(font, _session);
			} else {
				_session.getLog(this).log(Log.WARN, "Font skipped in ", name, ": ", element);
			}
		}
	}
}
