/*
 * Converts a tree of report format definitions to and from XML elements, with one handler class
 * per model type. A Formats element holds repeated Format children. Each Format carries an
 * originalName attribute, a Type, Name-Options and repeated Mapping children, and each Mapping
 * holds a Range, a Label and Label-Options. Every saveElement returns false when handed an object
 * of another type, and calls the superclass save before writing its own attributes, text or
 * children. Every loadElement builds a fresh model object, links it to its parent, lets the
 * superclass read the element, and fills in the fields and children it owns.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.formats.Format;
import com.ralnoro.report.models.formats.Formats;
import com.ralnoro.report.models.formats.Label;
import com.ralnoro.report.models.formats.LabelOptions;
import com.ralnoro.report.models.formats.Mapping;
import com.ralnoro.report.models.formats.NameOptions;
import com.ralnoro.report.models.formats.Range;
import com.ralnoro.report.models.formats.Type;
import com.ralnoro.report.models.formats.Value;

import java.io.IOException;
import java.util.List;

/**
 * Load and save formats to and from external format.
 *
 */
class XMLFormats extends XMLReportElement {

    /**
     * Contructor for an XMLFormats.
     **/
    XMLFormats() {
    }

    /**
     * Constructor for an XMLFormats object with a specified element name.
     *
     * @param str Element name
     **/
    XMLFormats(String str) {
        setName(str);
    }

    /**
     * Save the external representation of the specified Formats object to the serialized
     * output.
     *
     * @param obj The object to serialize
     * @return True if this class was able to serialize the object
     * @exception IOException If an error occurs during regular IO
     **/
    boolean saveElement(ReportElement obj) throws IOException {
        // An object of any other type is declined by returning false rather than by throwing, so
        // the caller can hand it to another handler.
        if (obj instanceof Formats) {
            Formats x = (Formats) obj;
            new Formats();
            super.saveElement(x);
            // A null list is skipped, so the element then holds only what the superclass wrote,
            // and the method still returns true.
            List formats = x.getFormats();
            if (formats != null) {
                for (int i = 0; i < formats.size(); i++) {
                    Format y = (Format) formats.get(i);
                    // The current flag is kept so it can be put back once this Format has been
                    // written.
                    boolean saveFormat = y.isSerialize();
                    // Force serialization while this format is written, then restore the flag
                    y.setSerialize(true);
                    // XMLFormat.saveElement returns false for a Format whose serialize flag is
                    // off, so without forcing the flag that Format would be left out. For example,
                    // in a list of three where the second has the flag off, all three are still
                    // written.
                    saveSubelement("Format", y, XMLFormat.class);
                    // Putting the kept value back leaves the model's flag as it was, so a later
                    // save that goes straight through XMLFormat still sees the original setting.
                    y.setSerialize(saveFormat);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The entry position is at the beginning of the element object to be loaded.
     *
     * @param parent The parent class to set for this object
     * @exception IOException If an error occurs during regular IO
     **/
    ReportElement loadElement(ReportElement parent) throws IOException {
        // The parent is linked before the superclass reads the element, and the Format children
        // are read last, each with this new Formats as its parent.
        Formats obj = new Formats();
        obj.setParent(parent);
        super.loadElement(obj, parent);
        // Loaded formats are appended to the list the new Formats already holds, so any entries it
        // starts with stay ahead of them.
        obj.getFormats().addAll(loadSubelements("Format",
                XMLFormat.class, obj));
        return obj;
    }

    /**
     * Handles one Format element: the originalName attribute plus the Type, Name-Options and
     * repeated Mapping children.
     */
    static class XMLFormat extends XMLReportElement {
        XMLFormat() {
        }

        XMLFormat(String str) {
            setName(str);
        }

        boolean saveElement(ReportElement obj) throws IOException {
            if (obj instanceof Format) {
                Format x = (Format) obj;
                // A Format marked not to serialize is skipped by returning false, the same result
                // as a type mismatch. XMLFormats forces the flag on so that its own list is always
                // written.
                if (!x.isSerialize()) {
                    return false;
                }
                // The fresh Format is used only to supply the third argument of saveAttribute, the
                // value a new Format starts with.
                Format y = new Format();
                super.saveElement(x);
                saveAttribute("originalName", x.getOriginalName(), y.getOriginalName());
                saveSubelement("Type", x.getFormatType(), XMLType.class);
                saveSubelement("Name-Options", x.getNameOptions(), XMLNameOptions.class);
                saveSubelements("Mapping", x.getMappings(), XMLMapping.class);
                return true;
            }
            return false;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Format obj = new Format();
            // The fresh object's own originalName is passed to loadAttribute as the second
            // argument, which is the same value saveElement compares against.
            obj.setOriginalName(loadAttribute("originalName", obj.getOriginalName()));
            obj.setParent(parent);
            super.loadElement(obj, parent);
            // Type and Name-Options are each set from a single child element and cast to the model
            // type that the matching handler builds. The Mapping children are then appended to the
            // Format's existing list.
            obj.setFormatType((Type) loadSubelement("Type", XMLType.class, obj));
            obj.setNameOptions((NameOptions) loadSubelement("Name-Options", XMLNameOptions.class, obj));
            obj.getMappings().addAll(loadSubelements("Mapping", XMLMapping.class, obj));
            return obj;
        }
    }

    /**
     * The Type, Value, Range and Label handlers share one shape: the model's string is written as
     * the element's text and read back from that text.
     */
    static class XMLType extends XMLReportElement {
        XMLType() {
        }

        XMLType(String str) {
            setName(str);
        }

        boolean saveElement(ReportElement obj) throws IOException {
            if (obj instanceof Type) {
                Type x = (Type) obj;
                new Type();
                super.saveElement(x);
                saveValue(x.getString());
                return true;
            }
            return false;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Type obj = new Type();
            obj.setParent(parent);
            super.loadElement(obj, parent);
            // Text that is empty or only whitespace leaves the string a new Type starts with.
            // Otherwise the untrimmed text is stored, so " a " comes back as " a ", while "   " is
            // ignored.
            if (loadValue().trim().length() > 0) {
                obj.setString(loadValue());
            }
            return obj;
        }
    }

    static class XMLValue extends XMLReportElement {
        XMLValue() {
        }

        XMLValue(String str) {
            setName(str);
        }

        boolean saveElement(ReportElement obj) throws IOException {
            if (obj instanceof Value) {
                Value x = (Value) obj;
                new Value();
                super.saveElement(x);
                saveValue(x.getString());
                return true;
            }
            return false;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Value obj = new Value();
            obj.setParent(parent);
            super.loadElement(obj, parent);
            // This uses the same blank check as Type, so whitespace-only text keeps the new
            // Value's initial string.
            if (loadValue().trim().length() > 0) {
                obj.setString(loadValue());
            }
            return obj;
        }
    }

    /**
     * Name-Options is stored entirely as attributes. It extends XMLViewElement rather than
     * XMLReportElement, so its base save and load come from that class.
     */
    static class XMLNameOptions extends XMLViewElement {
        XMLNameOptions() {
        }

        XMLNameOptions(String str) {
            setName(str);
        }

        boolean saveElement(ReportElement obj) throws IOException {
            if (obj instanceof NameOptions) {
                NameOptions x = (NameOptions) obj;
                // A new NameOptions supplies the comparison value passed as the third argument for
                // each of the seven attributes below.
                NameOptions y = new NameOptions();
                super.saveElement(x);
                saveAttribute("default", x.getDefault(), y.getDefault());
                saveAttribute("fuzz", x.getFuzz(), y.getFuzz());
                saveAttribute("max", x.getMax(), y.getMax());
                saveAttribute("min", x.getMin(), y.getMin());
                saveAttribute("multiLabel", x.getMultiLabel(), y.getMultiLabel());
                saveAttribute("notSorted", x.getNotSorted(), y.getNotSorted());
                saveAttribute("round", x.getRound(), y.getRound());
                return true;
            }
            return false;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            NameOptions obj = new NameOptions();
            // Each attribute is read into the fresh object with its current value as the second
            // argument. All seven are read before the parent is linked and the superclass load
            // runs.
            obj.setDefault(loadAttribute("default", obj.getDefault()));
            obj.setFuzz(loadAttribute("fuzz", obj.getFuzz()));
            obj.setMax(loadAttribute("max", obj.getMax()));
            obj.setMin(loadAttribute("min", obj.getMin()));
            obj.setMultiLabel(loadAttribute("multiLabel", obj.getMultiLabel()));
            obj.setNotSorted(loadAttribute("notSorted", obj.getNotSorted()));
            obj.setRound(loadAttribute("round", obj.getRound()));
            obj.setParent(parent);
            super.loadElement(obj, parent);
            return obj;
        }
    }

    /**
     * A Mapping has no attributes of its own here. Its Range, Label and Label-Options are nested
     * elements handled by the classes below.
     */
    static class XMLMapping extends XMLReportElement {
        XMLMapping() {
        }

        XMLMapping(String str) {
            setName(str);
        }

        boolean saveElement(ReportElement obj) throws IOException {
            if (obj instanceof Mapping) {
                Mapping x = (Mapping) obj;
                new Mapping();
                super.saveElement(x);
                saveSubelement("Range", x.getRange(), XMLRange.class);
                saveSubelement("Label", x.getLabel(), XMLLabel.class);
                saveSubelement("Label-Options", x.getLabelOptions(), XMLLabelOptions.class);
                return true;
            }
            return false;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Mapping obj = new Mapping();
            obj.setParent(parent);
            super.loadElement(obj, parent);
            // Each child is loaded with the new Mapping as its parent and cast to the model type
            // its handler constructs, so a handler returning another type would fail here with a
            // ClassCastException.
            obj.setRange((Range) loadSubelement("Range", XMLRange.class, obj));
            obj.setLabel((Label) loadSubelement("Label", XMLLabel.class, obj));
            obj.setLabelOptions((LabelOptions) loadSubelement("Label-Options", XMLLabelOptions.class, obj));
            return obj;
        }
    }

    static class XMLRange extends XMLReportElement {
        XMLRange() {
        }

        XMLRange(String str) {
            setName(str);
        }

        boolean saveElement(ReportElement obj) throws IOException {
            if (obj instanceof Range) {
                Range x = (Range) obj;
                new Range();
                super.saveElement(x);
                saveValue(x.getString());
                return true;
            }
            return false;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Range obj = new Range();
            obj.setParent(parent);
            super.loadElement(obj, parent);
            // This uses the same blank check as Type, so whitespace-only text keeps the new
            // Range's initial string while any other text is stored untrimmed.
            if (loadValue().trim().length() > 0) {
                obj.setString(loadValue());
            }
            return obj;
        }
    }

    static class XMLLabel extends XMLReportElement {
        XMLLabel() {
        }

        XMLLabel(String str) {
            setName(str);
        }

        boolean saveElement(ReportElement obj) throws IOException {
            if (obj instanceof Label) {
                Label x = (Label) obj;
                new Label();
                super.saveElement(x);
                saveValue(x.getString());
                return true;
            }
            return false;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Label obj = new Label();
            obj.setParent(parent);
            super.loadElement(obj, parent);
            // This uses the same blank check as Type, so whitespace-only text keeps the new
            // Label's initial string.
            if (loadValue().trim().length() > 0) {
                obj.setString(loadValue());
            }
            return obj;
        }
    }

    /**
     * Label-Options mirrors Name-Options: seven attributes, each compared on save with the value a
     * new LabelOptions holds, and read on load with that value as the second argument.
     */
    static class XMLLabelOptions extends XMLReportElement {
        XMLLabelOptions() {
        }

        XMLLabelOptions(String str) {
            setName(str);
        }

        boolean saveElement(ReportElement obj) throws IOException {
            if (obj instanceof LabelOptions) {
                LabelOptions x = (LabelOptions) obj;
                LabelOptions y = new LabelOptions();
                super.saveElement(x);
                saveAttribute("dataType", x.getDataType(), y.getDataType());
                saveAttribute("decSep", x.getDecSep(), y.getDecSep());
                saveAttribute("dig3Sep", x.getDig3Sep(), y.getDig3Sep());
                saveAttribute("fill", x.getFill(), y.getFill());
                saveAttribute("mult", x.getMult(), y.getMult());
                saveAttribute("noEdit", x.getNoEdit(), y.getNoEdit());
                saveAttribute("prefix", x.getPrefix(), y.getPrefix());
                return true;
            }
            return false;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            LabelOptions obj = new LabelOptions();
            // As in Name-Options, all seven attributes are read first, then the parent is linked,
            // then the superclass load runs.
            obj.setDataType(loadAttribute("dataType", obj.getDataType()));
            obj.setDecSep(loadAttribute("decSep", obj.getDecSep()));
            obj.setDig3Sep(loadAttribute("dig3Sep", obj.getDig3Sep()));
            obj.setFill(loadAttribute("fill", obj.getFill()));
            obj.setMult(loadAttribute("mult", obj.getMult()));
            obj.setNoEdit(loadAttribute("noEdit", obj.getNoEdit()));
            obj.setPrefix(loadAttribute("prefix", obj.getPrefix()));
            obj.setParent(parent);
            super.loadElement(obj, parent);
            return obj;
        }
    }
}
