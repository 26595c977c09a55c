// Stand-in for the platform's servlet.tbeans.dataselectors.export.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

public class ExportSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
}
