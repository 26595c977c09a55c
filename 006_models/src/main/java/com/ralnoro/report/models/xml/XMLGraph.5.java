package com.ralnoro.report.models.xml;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.AxisReference;
import com.ralnoro.report.models.graph.AxisReferenceLines;
import com.ralnoro.report.models.graph.GroupTickValues;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.TickValues;

import java.io.IOException;

class XMLGraph extends XMLVisualElement {
    static class XMLTickValues extends XMLViewElement {
        XMLTickValues() {
        }

        XMLTickValues(String name) {
            setName(name);
        }

        /**
         * Returns false for any other element type so the caller can try a different handler.
         */
        @Override
        boolean saveElement(ReportElement r) throws IOException {
            if (r instanceof TickValues) {
                TickValues values = (TickValues)r;
                // Every entry in the list becomes a "Value" child, and an empty list writes no
                // children.
                saveSubelements("Value", values.getValues(), XMLTextIndex.class);
                return true;
            }
            return false;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            TickValues values = new TickValues();
            values.setParent(parent);
            super.loadElement(values, parent);
            // The loaded values are appended to the new object's own list rather than replacing
            // it; the list is empty here because the object was just created.
            values.getValues().addAll(loadSubelements("Value", XMLTextIndex.class, values));
            return values;
        }
    }

    static class XMLGroupTickValues extends XMLViewElement {
        XMLGroupTickValues() {
        }

        XMLGroupTickValues(String name) {
            setName(name);
        }

        @Override
        boolean saveElement(ReportElement r) throws IOException {
            if (r instanceof GroupTickValues) {
                GroupTickValues values = (GroupTickValues)r;
                saveSubelements("GroupValue", values.getGroupValues(), XMLTextIndex.class);
                return true;
            }
            return false;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            GroupTickValues values = new GroupTickValues();
            values.setParent(parent);
            super.loadElement(values, parent);
            values.getGroupValues().addAll(loadSubelements("GroupValue", XMLTextIndex.class, values));
            return values;
        }
    }

    static class XMLAxisReference extends XMLViewElement {
        XMLAxisReference() {
        }

        XMLAxisReference(String name) {
            setName(name);
        }

        @Override
        boolean saveElement(ReportElement r) throws IOException {
            if (r instanceof AxisReference) {
                AxisReference ref = (AxisReference)r;
                // A fresh instance supplies the default for each attribute, so a value that still
                // equals its default can be left out and comes back from the same default on load.
                AxisReference defref = new AxisReference();
                // Writes the inherited view-element data before this element's own attributes; the
                // other savers here skip this call and write only their subelements.
                super.saveElement(ref);
                saveAttribute("dataValue", ref.getDataValue(), defref.getDataValue());
                saveAttribute("labelFit", ref.getLabelFit(), defref.getLabelFit());
                saveAttribute("labelOffset", ref.getLabelOffset(), defref.getLabelOffset());
                saveAttribute("position", ref.getPosition(), defref.getPosition());
                saveSubelement("Label", ref.getLabel(), XMLText.class);
                saveSubelement("Line", ref.getLine(), XMLLine.class);
                return true;
            }
            return false;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            AxisReference ref = new AxisReference();
            // Each attribute read falls back to the value the new object already holds, which
            // matches the default used when saving.
            ref.setDataValue(loadAttribute("dataValue", ref.getDataValue()));
            ref.setLabelFit(loadAttribute("labelFit", ref.getLabelFit()));
            ref.setLabelOffset(loadAttribute("labelOffset", ref.getLabelOffset()));
            ref.setPosition(loadAttribute("position", ref.getPosition()));
            // The parent is set before the inherited load runs, so that load and the subelement
            // loads can see where this reference sits in the tree.
            ref.setParent(parent);
            super.loadElement(ref, parent);
            // The casts assume the subelement handlers return Text and Line; a missing subelement
            // yields whatever loadSubelement returns when nothing is found.
            ref.setLabel((Text)loadSubelement("Label", XMLText.class, ref));
            ref.setLine((Line)loadSubelement("Line", XMLLine.class, ref));
            return ref;
        }
    }

    static class XMLAxisReferenceLines extends XMLViewElement {
        XMLAxisReferenceLines() {
        }

        XMLAxisReferenceLines(String name) {
            setName(name);
        }

        @Override
        boolean saveElement(ReportElement r) throws IOException {
            if (r instanceof AxisReferenceLines) {
                AxisReferenceLines values = (AxisReferenceLines)r;
                saveSubelements("AxisReference", values.getAxisReferenceLines(), XMLAxisReference.class);
                return true;
            }
            return false;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            AxisReferenceLines values = new AxisReferenceLines();
            values.setParent(parent);
            super.loadElement(values, parent);
            // Each "AxisReference" child is loaded through XMLAxisReference, with this container
            // as its parent.
            values.getAxisReferenceLines().addAll(loadSubelements("AxisReference", XMLAxisReference.class, values));
            return values;
        }
    }

}
