/*
 * Converts a View between its model object and XML: page setup, banner and table of contents, plus
 * an ordered run of Include, Section, SASProcessSection and ByGroupSection elements. Saving writes
 * the single elements first, then walks the sections and emits either an include or a typed
 * section element for each one. Loading walks the element's child nodes in document order and
 * rebuilds the same lists. Includes and sections are tied together only by position: loading adds
 * a placeholder section for each include, and saving hands out includes in list order to sections
 * that carry an include reference.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Banner;
import com.ralnoro.report.models.Include;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.TOC;
import com.ralnoro.report.models.View;

import java.io.IOException;
import java.util.List;

import org.w3c.dom.Node;

class XMLView extends XMLDataViewElement {
	XMLView() {
	}

	XMLView(String name) {
		setName(name);
	}

	@Override
	boolean saveElement(ReportElement model) throws IOException {
		if (model instanceof View) {
			int i;
			View view = (View) model;

			// we don't have a style and we're using CSS
			if (view.getSASReport() != null && view.getSASReport().getCSSStyles() && 
				view.getStyleName() == null && view.getStyle() == null) {
				// This changes the model itself, not only the output, so the view keeps the Body
				// style name after saving.
				view.setStyleName("Body");
			}

			super.saveElement(view);
			saveSubelement("PageSetup", view.getPageSetup(),
					XMLPageSetup.class);
			saveSubelement("Banner", view.getBanner(), XMLBanner.class);
			saveSubelement("TableOfContents", view.getTOC(), XMLTOC.class);

			// save transient include reference in view
			List<?> includeList = view.getIncludeList();

			// save main contents
			List<?> sectionList = view.getSections();
			int n = sectionList.size();
			// With no sections, every include in the list is written as-is and no serialize flags
			// are touched.
			if (n == 0) {
				saveSubelements("Include", includeList, XMLInclude.class);
			} else {
				for (i = 0; i < n; i++) {
					Section section = (Section) sectionList.get(i);

					// Only the presence of ir matters: the include written is not looked up from
					// it, and the section element itself is not written.
					Include ir = section.getIncludeReference();
					if (ir != null) {
						int m = includeList.size();
						// Example: sections [A with include ref, B plain, C with include ref] and
						// includes [I1, I2]; A writes I1 and flags it, B is written as a Section,
						// C skips the flagged I1 and writes I2. If every include is already
						// flagged, the section produces no output.
						for (int j = 0; j < m; j++) {
							Include include = (Include) includeList.get(j);

							// The serialize flag is set on the include after it is written, so later
							// sections skip it; the flags are cleared once all sections are written.
							if (!include.isSerialize()) {
								saveSubelement("Include", include,
										XMLInclude.class);
								include.setSerialize(true);
								break;
							}
						}
					} else if (section.getType().equals("Section")) {
						saveSubelement("Section", section,
								XMLSection.class);
					} else if (section.getType().equals("SASProcessSection")) {
						saveSubelement("SASProcessSection", section,
								XMLSASProcessSection.class);
					} else {
						// Any type other than the two checked above, not only ByGroupSection, is
						// written as ByGroupSection.
						saveSubelement("ByGroupSection", section,
								XMLByGroupSection.class);
					}
				}
				// Clearing the flags lets the next save of this view write its includes again;
				// this runs only on the path that set them.
				for (int j = 0; j < includeList.size(); j++) {
					((Include) includeList.get(j)).setSerialize(false);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	ReportElement loadElement(ReportElement parent) throws IOException {
		View view = new View();
		view.setParent(parent);

		super.loadElement(view, parent);

		// Children are read in document order, so includes and sections enter their lists in the
		// order they appear in the XML; element names not handled below are ignored.
		Node c = getElement().getFirstChild();
		if (c != null) {
			while (c != null) {
				if (c.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = c.getNodeName();
					if (nodeName.equals("Include")) {
						// The include and section loaders receive the node c itself, while
						// PageSetup, Banner and TableOfContents are loaded by tag name.
						Include include = (Include) loadSubelement("Include", c,
								XMLInclude.class,
								view);
						if (include != null) {
							view.getIncludeList().add(include);

							// Add an empty placeholder section for the included content.
							Section section = new Section();
							// The placeholder keeps each include at a matching position among the
							// sections, e.g. <Include/><Section/> gives includes [I1] and sections
							// [placeholder, S].
							section.setName("Unloadable Section...");
							view.getSections().add(section);
						}
					} else if (nodeName.equals("PageSetup")) {
						PageSetup pageSetup = (PageSetup) loadSubelement("PageSetup", XMLPageSetup.class, view);
						// A null result leaves the view's existing page setup in place; the banner
						// and TOC branches do the same.
						if (pageSetup != null) {
							view.setPageSetup(pageSetup);
						}
					} else if (nodeName.equals("Banner")) {
						Banner banner = (Banner) loadSubelement("Banner", XMLBanner.class, view);
						if (banner != null) {
							view.setBanner(banner);
						}
					} else if (nodeName.equals("TableOfContents")) {
						TOC toc = (TOC) loadSubelement("TableOfContents", XMLTOC.class, view);
						if (toc != null) {
							view.setTOC(toc);
						}
					} else if (nodeName.equals("Section") || nodeName.equals("ByGroupSection")
							|| nodeName.equals("SASProcessSection")) {
						Section section;

						if (nodeName.equals("Section")) {
							section = (Section) loadSubelement("Section", c,
									XMLSection.class,
									view);
						} else if (nodeName.equals("SASProcessSection")) {
							section = (Section) loadSubelement(
									"SASProcessSection",
									c,
									XMLSASProcessSection.class,
									view);
						} else {
							section = (Section) loadSubelement("ByGroupSection", c, XMLByGroupSection.class, view);
						}

						// A section that fails to load is dropped, which shifts the positions of
						// later sections relative to the placeholders.
						if (section != null) {
							view.getSections().add(section);
						}
					}
				}
				c = c.getNextSibling();
			}
		}
		return view;
	}
}
