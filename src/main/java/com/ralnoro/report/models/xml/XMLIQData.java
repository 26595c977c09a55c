/*
 * Converts an IQData report element, and the embedded data it carries, to and from XML elements
 * through save and load methods that each nested converter class pairs up. Saving an IQData writes
 * its attributes and then one of three things: the serialized business query, the raw
 * DataSelection and EmbeddedData elements kept from an earlier load, or a structured EmbeddedData
 * tree. Loading keeps DataSelection and EmbeddedData children as raw DOM elements, and it also
 * parses EmbeddedData children into model objects. The nested classes mirror the embedded data
 * model: EmbeddedData holds Variables, ValuesList, Dimensions and Axes. These nest down to
 * Variable, Values, Value, MapWKB, Hierarchy, Levels, Members, Tuple and Member. Each saver writes
 * its own attributes, then calls the superclass, then writes its children, and each loader sets
 * the new object's parent before loading subelements, so the tree is built top-down.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.data.Axes;
import com.ralnoro.report.models.data.Axis;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.Dimension;
import com.ralnoro.report.models.data.Dimensions;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.Hierarchy;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.data.Level;
import com.ralnoro.report.models.data.Levels;
import com.ralnoro.report.models.data.MapWKB;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.models.data.Members;
import com.ralnoro.report.models.data.Tuple;
import com.ralnoro.report.models.data.Tuples;
import com.ralnoro.report.models.data.UnpopulatedDataSelection;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.data.ValuesList;
import com.ralnoro.report.models.data.Variable;
import com.ralnoro.report.models.data.Variables;
import com.ralnoro.report.services.ReportServiceUtils;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converter for a single IQData element; its save and load methods accept or build only IQData and
 * hand nested embedded content to the static member classes below.
 */
class XMLIQData extends XMLReportElement
{

    XMLIQData()
    {
    }

    /**
     * The String constructor only records the element name through setName; the no-argument form
     * leaves it unset, and every nested converter follows the same pair.
     */
    XMLIQData(String s)
    {
        setName(s);
    }

    /**
     * Returns true when it took the element and false for any other type, so a caller can try
     * other converters. Failures in getting the query, creating a DOM builder or writing the query
     * are printed and rethrown as IOException carrying only the original message.
     */
    boolean saveElement(ReportElement reportelement)
        throws IOException
    {
        if(reportelement instanceof IQData)
        {
            IQData iqdata = (IQData)reportelement;
            IQData iqdata1 = new IQData();
            // An IQData not flagged for this section is skipped entirely: no attribute or child is
            // written and the caller sees false, the same as for a foreign type.
            if(!iqdata.serializeForSASProcessSection)
                return false;
            Object unusedQuery = null;
            BusinessQuery businessquery;
            try
            {
                // Only the query at index 0 is serialized. Whether it is null decides between
                // writing the query tree and writing unpopulated selections or embedded data
                // further down.
                businessquery = iqdata.getBusinessQuery(0);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                throw new IOException(exception.getMessage());
            }
            // Each attribute is passed together with the value a brand-new IQData holds for it,
            // which saveAttribute receives as the default alongside the real value.
            saveAttribute("type", iqdata.getDataType(), iqdata1.getDataType());
            saveAttribute("time", iqdata.getTime(), iqdata1.getTime());
            saveAttribute("label", iqdata.getLabel(), iqdata1.getLabel());
            saveAttribute("description", iqdata.getDescription(), iqdata1.getDescription());
            // The parent attribute is resolved before it is written. A query with a parent query
            // points at the sibling IQData that owns that parent, and a top-level query clears the
            // parent to an empty string. With no query at all, the stored dataParent is written
            // unchanged.
            if(businessquery != null)
            {
                BusinessQuery parentQuery = businessquery.getParentQuery();
                if(parentQuery != null)
                {
                    ReportElement parent = iqdata.getParent();
                    if(parent != null && (parent instanceof Data))
                    {
                        List list = ((Data)parent).getIQDataList();
                        int size = list.size();
                        // Scans the enclosing Data's IQData list in order and takes the first
                        // sibling whose index-0 query is the very same object as the parent query,
                        // compared by reference rather than equals. Example: with siblings A, B, C
                        // and B owning the parent query, dataParent becomes B's name and the scan
                        // stops. A sibling whose query lookup throws is treated like one with no
                        // query. If nothing matches, dataParent keeps its previous value.
                        for(int index = 0; index < size; index++)
                        {
                            IQData iqdata2 = (IQData)list.get(index);
                            BusinessQuery siblingQuery = null;
                            try
                            {
                                siblingQuery = iqdata2.getBusinessQuery(0);
                            }
                            catch(Exception exception2) { }
                            if(siblingQuery == null || siblingQuery != parentQuery)
                                continue;
                            iqdata.setDataParent(iqdata2.getName());
                            break;
                        }

                    }
                } else
                {
                    iqdata.setDataParent("");
                }
            }
            // Written after the lookup above so that the resolved name ends up in the attribute.
            // All attributes go out before the superclass call and the child elements.
            saveAttribute("parent", iqdata.getDataParent(), iqdata1.getDataParent());
            super.saveElement(iqdata);
            if(businessquery != null)
            {
                // A throwaway DOM document supplies the container element that BusinessQuery.write
                // is given. The container itself is never saved; only the element that write
                // returns, or its children, reach the output.
                DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
                Object unusedBuilder = null;
                DocumentBuilder documentbuilder;
                try
                {
                    documentbuilder = documentbuilderfactory.newDocumentBuilder();
                }
                catch(ParserConfigurationException parserconfigurationexception)
                {
                    parserconfigurationexception.printStackTrace();
                    throw new IOException(parserconfigurationexception.getMessage());
                }
                Document document = documentbuilder.newDocument();
                Element element1 = document.createElement("ThisShouldNotShowUpInAReport");
                Object unusedElement = null;
                Element element2;
                try
                {
                    element2 = businessquery.write(element1);
                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                    throw new IOException(exception1.getMessage());
                }
                if(element2 != null)
                {
                    // A DualBusinessQuery wrapper is dropped and its element children are saved
                    // one by one at this level; text and comment nodes between them are skipped.
                    // The early return gives the same true result as the end of the method.
                    if(element2.getNodeName().equals("DualBusinessQuery"))
                    {
                        for(Node node = element2.getFirstChild(); node != null; node = node.getNextSibling())
                            if(node.getNodeType() == Node.ELEMENT_NODE)
                                saveDOMNode(node);

                        return true;
                    }
                    // Any other root element returned by write is saved whole; a null return
                    // writes nothing beyond the attributes and common content.
                    saveDOMNode(element2);
                }
            } else
            {
                // Without a query, raw elements kept from loading are written back as they were
                // read: the stored data-selection element first, then the stored EmbeddedData
                // element, each only when present.
                UnpopulatedDataSelection unpopulateddataselection = iqdata.getUnpopulatedDataSelection(0);
                if(unpopulateddataselection != null)
                {
                    Element element = unpopulateddataselection.getDataSelectionElement();
                    if(element != null)
                        saveDOMNode(element);
                    Element embeddedDataElement = unpopulateddataselection.getEmbeddedDataElement();
                    if(embeddedDataElement != null)
                        saveDOMNode(embeddedDataElement);
                } else
                {
                    // When no unpopulated selection exists, the embedded data at index 0 is
                    // written as an EmbeddedData child through XMLEmbeddedData.
                    saveSubelement("EmbeddedData", iqdata.getEmbeddedData(0), XMLEmbeddedData.class);
                }
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Builds a new IQData from the current element. It reads the attributes first, with each
     * getter on the fresh object supplying the default value. It then sets the parent and loads
     * the common content, and reads the children last. An unknown child element aborts the load
     * with an IOException.
     */
    ReportElement loadElement(ReportElement reportelement)
        throws IOException
    {
        IQData iqdata = new IQData();
        iqdata.setDataType(loadAttribute("type", iqdata.getDataType()));
        iqdata.setTime(loadAttribute("time", iqdata.getTime()));
        iqdata.setDataParent(loadAttribute("parent", iqdata.getDataParent()));
        iqdata.setLabel(loadAttribute("label", iqdata.getLabel()));
        iqdata.setDescription(loadAttribute("description", iqdata.getDescription()));
        // The parent is set before the superclass load and before the children, which receive this
        // IQData as their own parent.
        iqdata.setParent(reportelement);
        super.loadElement(iqdata, reportelement);
        // Only element children are examined; text and comments are skipped. DataSelection and
        // LookThroughDataSelection both fill the same data-selection slot, so when several appear
        // the last one read is kept. The unpopulated selection at index 0 is created on first need
        // and shared with the EmbeddedData branch.
        for(Node node = getElement().getFirstChild(); node != null; node = node.getNextSibling())
        {
            if(node.getNodeType() != Node.ELEMENT_NODE)
                continue;
            String nodeName = node.getNodeName();
            if((nodeName.equals("DataSelection") || nodeName.equals("LookThroughDataSelection")) && (node instanceof Element))
            {
                UnpopulatedDataSelection unpopulateddataselection = iqdata.getUnpopulatedDataSelection(0);
                if(unpopulateddataselection == null)
                {
                    unpopulateddataselection = new UnpopulatedDataSelection();
                    iqdata.setUnpopulatedDataSelection(unpopulateddataselection, 0);
                }
                unpopulateddataselection.setDataSelectionElement((Element)node);
                continue;
            }
            // An EmbeddedData child is kept raw too, so saving an IQData that has no query writes
            // it back as read. The same child is also parsed into model objects after this loop.
            if(nodeName.equals("EmbeddedData") && (node instanceof Element))
            {
                UnpopulatedDataSelection unpopulateddataselection1 = iqdata.getUnpopulatedDataSelection(0);
                if(unpopulateddataselection1 == null)
                {
                    unpopulateddataselection1 = new UnpopulatedDataSelection();
                    iqdata.setUnpopulatedDataSelection(unpopulateddataselection1, 0);
                }
                unpopulateddataselection1.setEmbeddedDataElement((Element)node);
            } else
            {
                // Any other element name stops the load; a child named Foo, for example, raises
                // the message "The Foo element is not valid."
                throw new IOException((new StringBuffer()).append("The ").append(nodeName).append(" element is not valid.").toString());
            }
        }

        // Every EmbeddedData child is parsed into an EmbeddedData object and placed at the slot
        // named by its own dataIndex attribute rather than by document order. For example, a first
        // child with dataIndex 2 still goes to slot 2.
        List list = loadSubelements("EmbeddedData", XMLEmbeddedData.class, iqdata);
        for(int i = 0; i < list.size(); i++)
        {
            EmbeddedData embeddeddata = (EmbeddedData)list.get(i);
            iqdata.setEmbeddedData(embeddeddata, embeddeddata.getDataIndex());
        }

        // Runs last, once all content is loaded. When the report's last registered application is
        // ODS and the data type is MDEmbedded, the object returned by
        // ReportServiceUtils.OLAPShuffle replaces the IQData that this method returns.
        String applicationName = iqdata.getSASReport().getLastRegisteredApplicationName();
        if(applicationName != null && applicationName.equals("ODS") && iqdata.getDataType().equals("MDEmbedded"))
            iqdata = ReportServiceUtils.OLAPShuffle(iqdata);
        return iqdata;
    }

    /**
     * Writes a Tuple as its common content followed by one Member child per entry of its member
     * list, in list order. Loading appends the parsed Member elements to the new tuple's list.
     */
    static class XMLTuple extends XMLReportElement
    {

        XMLTuple()
        {
        }

        XMLTuple(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            // A foreign element type yields false with nothing written; every nested saver follows
            // this same contract.
            if(reportelement instanceof Tuple)
            {
                Tuple tuple = (Tuple)reportelement;
                super.saveElement(tuple);
                saveSubelements("Member", tuple.getMemberList(), XMLMember.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Tuple tuple = new Tuple();
            tuple.setParent(reportelement);
            super.loadElement(tuple, reportelement);
            tuple.getMemberList().addAll(loadSubelements("Member", XMLMember.class, tuple));
            return tuple;
        }
    }


    /**
     * Container for Tuple elements, one per entry of the tuple list in order, used by XMLAxis for
     * its single Tuples child.
     */
    static class XMLTuples extends XMLReportElement
    {

        XMLTuples()
        {
        }

        XMLTuples(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Tuples)
            {
                Tuples tuples = (Tuples)reportelement;
                super.saveElement(tuples);
                saveSubelements("Tuple", tuples.getTupleList(), XMLTuple.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Tuples tuples = new Tuples();
            tuples.setParent(reportelement);
            super.loadElement(tuples, reportelement);
            tuples.getTupleList().addAll(loadSubelements("Tuple", XMLTuple.class, tuples));
            return tuples;
        }
    }


    /**
     * Writes an Axis with its type attribute and a single Tuples child. On load, whatever
     * loadSubelement returns for Tuples is set as the axis's tuples.
     */
    static class XMLAxis extends XMLReportElement
    {

        XMLAxis()
        {
        }

        XMLAxis(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Axis)
            {
                Axis axis = (Axis)reportelement;
                Axis axis1 = new Axis();
                saveAttribute("type", axis.getAxisType(), axis1.getAxisType());
                super.saveElement(axis);
                saveSubelement("Tuples", axis.getTuples(), XMLTuples.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Axis axis = new Axis();
            axis.setAxisType(loadAttribute("type", axis.getAxisType()));
            axis.setParent(reportelement);
            super.loadElement(axis, reportelement);
            axis.setTuples((Tuples)loadSubelement("Tuples", XMLTuples.class, axis));
            return axis;
        }
    }


    /**
     * Container for Axis elements in list order. EmbeddedData writes it as its Axes child when no
     * result set is attached.
     */
    static class XMLAxes extends XMLReportElement
    {

        XMLAxes()
        {
        }

        XMLAxes(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Axes)
            {
                Axes axes = (Axes)reportelement;
                super.saveElement(axes);
                saveSubelements("Axis", axes.getAxisList(), XMLAxis.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Axes axes = new Axes();
            axes.setParent(reportelement);
            super.loadElement(axes, reportelement);
            axes.getAxisList().addAll(loadSubelements("Axis", XMLAxis.class, axes));
            return axes;
        }
    }


    /**
     * Maps a Member's eight attributes to and from XML, with the member type stored under the name
     * type. Unlike the container classes, it extends XMLViewElement and writes no child elements
     * of its own.
     */
    static class XMLMember extends XMLViewElement
    {

        XMLMember()
        {
        }

        XMLMember(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Member)
            {
                Member member = (Member)reportelement;
                Member member1 = new Member();
                saveAttribute("label", member.getLabel(), member1.getLabel());
                saveAttribute("level", member.getLevel(), member1.getLevel());
                saveAttribute("dimension", member.getDimension(), member1.getDimension());
                saveAttribute("parentMember", member.getParentMember(), member1.getParentMember());
                saveAttribute("dataItem", member.getDataItem(), member1.getDataItem());
                saveAttribute("type", member.getMemberType(), member1.getMemberType());
                saveAttribute("encoding", member.getEncoding(), member1.getEncoding());
                saveAttribute("SASFormat", member.getSASFormat(), member1.getSASFormat());
                super.saveElement(member);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Member member = new Member();
            member.setLabel(loadAttribute("label", member.getLabel()));
            member.setLevel(loadAttribute("level", member.getLevel()));
            member.setDimension(loadAttribute("dimension", member.getDimension()));
            member.setParentMember(loadAttribute("parentMember", member.getParentMember()));
            member.setDataItem(loadAttribute("dataItem", member.getDataItem()));
            member.setMemberType(loadAttribute("type", member.getMemberType()));
            member.setEncoding(loadAttribute("encoding", member.getEncoding()));
            member.setSASFormat(loadAttribute("SASFormat", member.getSASFormat()));
            member.setParent(reportelement);
            super.loadElement(member, reportelement);
            return member;
        }
    }


    /**
     * Container for Member elements, used as the Members child of a Hierarchy. Tuple writes the
     * same Member elements directly, without this wrapper.
     */
    static class XMLMembers extends XMLReportElement
    {

        XMLMembers()
        {
        }

        XMLMembers(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Members)
            {
                Members members = (Members)reportelement;
                super.saveElement(members);
                saveSubelements("Member", members.getMemberList(), XMLMember.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Members members = new Members();
            members.setParent(reportelement);
            super.loadElement(members, reportelement);
            members.getMemberList().addAll(loadSubelements("Member", XMLMember.class, members));
            return members;
        }
    }


    /**
     * Maps a Level's five attributes, with the level type stored under the name type. Like
     * XMLMember, it extends XMLViewElement and has no children.
     */
    static class XMLLevel extends XMLViewElement
    {

        XMLLevel()
        {
        }

        XMLLevel(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Level)
            {
                Level level = (Level)reportelement;
                Level level1 = new Level();
                saveAttribute("depth", level.getDepth(), level1.getDepth());
                saveAttribute("label", level.getLabel(), level1.getLabel());
                saveAttribute("type", level.getLevelType(), level1.getLevelType());
                saveAttribute("SASFormat", level.getSASFormat(), level1.getSASFormat());
                saveAttribute("encoding", level.getEncoding(), level1.getEncoding());
                super.saveElement(level);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Level level = new Level();
            level.setDepth(loadAttribute("depth", level.getDepth()));
            level.setLabel(loadAttribute("label", level.getLabel()));
            level.setLevelType(loadAttribute("type", level.getLevelType()));
            level.setSASFormat(loadAttribute("SASFormat", level.getSASFormat()));
            level.setEncoding(loadAttribute("encoding", level.getEncoding()));
            level.setParent(reportelement);
            super.loadElement(level, reportelement);
            return level;
        }
    }


    /**
     * Container for Level elements, written as the Levels child of a Hierarchy.
     */
    static class XMLLevels extends XMLReportElement
    {

        XMLLevels()
        {
        }

        XMLLevels(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Levels)
            {
                Levels levels = (Levels)reportelement;
                super.saveElement(levels);
                saveSubelements("Level", levels.getLevelList(), XMLLevel.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Levels levels = new Levels();
            levels.setParent(reportelement);
            super.loadElement(levels, reportelement);
            levels.getLevelList().addAll(loadSubelements("Level", XMLLevel.class, levels));
            return levels;
        }
    }


    /**
     * Writes a Hierarchy's label, then a Levels child followed by a Members child. Loading sets
     * both from the matching child elements in the same order.
     */
    static class XMLHierarchy extends XMLReportElement
    {

        XMLHierarchy()
        {
        }

        XMLHierarchy(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Hierarchy)
            {
                Hierarchy hierarchy = (Hierarchy)reportelement;
                Hierarchy hierarchy1 = new Hierarchy();
                saveAttribute("label", hierarchy.getLabel(), hierarchy1.getLabel());
                super.saveElement(hierarchy);
                saveSubelement("Levels", hierarchy.getLevels(), XMLLevels.class);
                saveSubelement("Members", hierarchy.getMembers(), XMLMembers.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Hierarchy hierarchy = new Hierarchy();
            hierarchy.setLabel(loadAttribute("label", hierarchy.getLabel()));
            hierarchy.setParent(reportelement);
            super.loadElement(hierarchy, reportelement);
            hierarchy.setLevels((Levels)loadSubelement("Levels", XMLLevels.class, hierarchy));
            hierarchy.setMembers((Members)loadSubelement("Members", XMLMembers.class, hierarchy));
            return hierarchy;
        }
    }


    /**
     * Writes a Dimension's label attribute and its single Hierarchy child; loading sets the
     * hierarchy from that child.
     */
    static class XMLDimension extends XMLReportElement
    {

        XMLDimension()
        {
        }

        XMLDimension(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Dimension)
            {
                Dimension dimension = (Dimension)reportelement;
                Dimension dimension1 = new Dimension();
                saveAttribute("label", dimension.getLabel(), dimension1.getLabel());
                super.saveElement(dimension);
                saveSubelement("Hierarchy", dimension.getHierarchy(), XMLHierarchy.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Dimension dimension = new Dimension();
            dimension.setLabel(loadAttribute("label", dimension.getLabel()));
            dimension.setParent(reportelement);
            super.loadElement(dimension, reportelement);
            dimension.setHierarchy((Hierarchy)loadSubelement("Hierarchy", XMLHierarchy.class, dimension));
            return dimension;
        }
    }


    /**
     * Container for Dimension elements, written as the Dimensions child of EmbeddedData.
     */
    static class XMLDimensions extends XMLReportElement
    {

        XMLDimensions()
        {
        }

        XMLDimensions(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Dimensions)
            {
                Dimensions dimensions = (Dimensions)reportelement;
                super.saveElement(dimensions);
                saveSubelements("Dimension", dimensions.getDimensionList(), XMLDimension.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Dimensions dimensions = new Dimensions();
            dimensions.setParent(reportelement);
            super.loadElement(dimensions, reportelement);
            dimensions.getDimensionList().addAll(loadSubelements("Dimension", XMLDimension.class, dimensions));
            return dimensions;
        }
    }


    /**
     * Writes a MapWKB as its common content plus text content, with no attributes of its own.
     */
    static class XMLMapWKB extends XMLReportElement
    {

        XMLMapWKB()
        {
        }

        XMLMapWKB(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof MapWKB)
            {
                Value value = (Value)reportelement;
                super.saveElement(value);
                saveValue(value.getString());
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            MapWKB mapwkb = new MapWKB();
            mapwkb.setParent(reportelement);
            super.loadElement(mapwkb, reportelement);
            // Blank content leaves the string unset, while nonblank content is stored untrimmed.
            // So text of "  abc " keeps its spaces, and text of "   " is ignored.
            if(loadValue().trim().length() > 0)
                mapwkb.setString(loadValue());
            return mapwkb;
        }
    }


    /**
     * Maps one Value in a fixed order: four attributes, then its MapWKB children, then its string
     * as text content.
     */
    static class XMLValue extends XMLViewElement
    {

        XMLValue()
        {
        }

        XMLValue(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Value)
            {
                Value value = (Value)reportelement;
                Value value1 = new Value();
                saveAttribute("missing", value.getMissing(), value1.getMissing());
                // The null flag travels under the attribute name null, separate from the missing
                // attribute, and is read back through setNull.
                saveAttribute("null", value.isNull(), value1.isNull());
                saveAttribute("style:inlineStyleName", value.getInlineStyleName(), value1.getInlineStyleName());
                saveAttribute("SASFormat", value.getSASFormat(), value1.getSASFormat());
                super.saveElement(value);
                saveSubelements("MapWKB", value.getMapWKBList(), XMLMapWKB.class);
                saveValue(value.getString());
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Value value = new Value();
            value.setMissing(loadAttribute("missing", value.getMissing()));
            value.setNull(loadAttribute("null", value.isNull()));
            value.setInlineStyleName(loadAttribute("style:inlineStyleName", value.getInlineStyleName()));
            value.setSASFormat(loadAttribute("SASFormat", value.getSASFormat()));
            value.setParent(reportelement);
            super.loadElement(value, reportelement);
            value.getMapWKBList().addAll(loadSubelements("MapWKB", XMLMapWKB.class, value));
            // Same blank check as XMLMapWKB: whitespace-only text leaves the string unset, and
            // other text is kept as read.
            if(loadValue().trim().length() > 0)
                value.setString(loadValue());
            return value;
        }
    }


    /**
     * Groups Value elements under a tuple attribute; like XMLValue, it extends XMLViewElement.
     */
    static class XMLValues extends XMLViewElement
    {

        XMLValues()
        {
        }

        XMLValues(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Values)
            {
                Values values = (Values)reportelement;
                Values values1 = new Values();
                saveAttribute("tuple", values.getTuple(), values1.getTuple());
                super.saveElement(values);
                saveSubelements("Value", values.getValues(), XMLValue.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Values values = new Values();
            values.setTuple(loadAttribute("tuple", values.getTuple()));
            values.setParent(reportelement);
            super.loadElement(values, reportelement);
            values.getValues().addAll(loadSubelements("Value", XMLValue.class, values));
            return values;
        }
    }


    /**
     * Writes the valuesCount, columnAxis and rowAxis attributes and one Values child per entry.
     * valuesCount is saved as stored, not recomputed from the list size.
     */
    static class XMLValuesList extends XMLReportElement
    {

        XMLValuesList()
        {
        }

        XMLValuesList(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof ValuesList)
            {
                ValuesList valueslist = (ValuesList)reportelement;
                ValuesList valueslist1 = new ValuesList();
                saveAttribute("valuesCount", valueslist.getValuesCount(), valueslist1.getValuesCount());
                saveAttribute("columnAxis", valueslist.getColumnAxis(), valueslist1.getColumnAxis());
                saveAttribute("rowAxis", valueslist.getRowAxis(), valueslist1.getRowAxis());
                super.saveElement(valueslist);
                saveSubelements("Values", valueslist.getValuesElementList(), XMLValues.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            ValuesList valueslist = new ValuesList();
            valueslist.setValuesCount(loadAttribute("valuesCount", valueslist.getValuesCount()));
            valueslist.setColumnAxis(loadAttribute("columnAxis", valueslist.getColumnAxis()));
            valueslist.setRowAxis(loadAttribute("rowAxis", valueslist.getRowAxis()));
            valueslist.setParent(reportelement);
            super.loadElement(valueslist, reportelement);
            valueslist.getValuesElementList().addAll(loadSubelements("Values", XMLValues.class, valueslist));
            return valueslist;
        }
    }


    /**
     * Maps a Variable's label, encoding, type and SASFormat attributes; it has no child elements.
     */
    static class XMLVariable extends XMLReportElement
    {

        XMLVariable()
        {
        }

        XMLVariable(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Variable)
            {
                Variable variable = (Variable)reportelement;
                Variable variable1 = new Variable();
                saveAttribute("label", variable.getLabel(), variable1.getLabel());
                saveAttribute("encoding", variable.getEncoding(), variable1.getEncoding());
                saveAttribute("type", variable.getVariableType(), variable1.getVariableType());
                saveAttribute("SASFormat", variable.getSASFormat(), variable1.getSASFormat());
                super.saveElement(variable);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Variable variable = new Variable();
            variable.setLabel(loadAttribute("label", variable.getLabel()));
            variable.setEncoding(loadAttribute("encoding", variable.getEncoding()));
            variable.setVariableType(loadAttribute("type", variable.getVariableType()));
            variable.setSASFormat(loadAttribute("SASFormat", variable.getSASFormat()));
            variable.setParent(reportelement);
            super.loadElement(variable, reportelement);
            return variable;
        }
    }


    /**
     * Container for Variable elements, written as the Variables child of EmbeddedData.
     */
    static class XMLVariables extends XMLReportElement
    {

        XMLVariables()
        {
        }

        XMLVariables(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof Variables)
            {
                Variables variables = (Variables)reportelement;
                super.saveElement(variables);
                saveSubelements("Variable", variables.getVariableList(), XMLVariable.class);
                return true;
            } else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            Variables variables = new Variables();
            variables.setParent(reportelement);
            super.loadElement(variables, reportelement);
            variables.getVariableList().addAll(loadSubelements("Variable", XMLVariable.class, variables));
            return variables;
        }
    }


    /**
     * Writes an EmbeddedData either from its attached result set or from its model children, and
     * loads only the model children.
     */
    static class XMLEmbeddedData extends XMLReportElement
    {

        XMLEmbeddedData()
        {
        }

        XMLEmbeddedData(String s)
        {
            setName(s);
        }

        boolean saveElement(ReportElement reportelement)
            throws IOException
        {
            if(reportelement instanceof EmbeddedData)
            {
                EmbeddedData embeddeddata = (EmbeddedData)reportelement;
                // Uses the literal 0 as the default, rather than a new EmbeddedData's value as the
                // other attributes in this file do.
                saveAttribute("dataIndex", embeddeddata.getDataIndex(), 0);
                super.saveElement(embeddeddata);
                // An attached result set takes precedence. It writes itself into a throwaway
                // EmbeddedData container, and every child node of that container, text as well as
                // elements, is saved at this level. Variables, ValuesList, Dimensions and Axes
                // from the model are then not written.
                ResultSetInterface resultsetinterface = embeddeddata.getResultSet();
                if(resultsetinterface != null)
                {
                    DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
                    Object unusedBuilder = null;
                    DocumentBuilder documentbuilder;
                    try
                    {
                        documentbuilder = documentbuilderfactory.newDocumentBuilder();
                    }
                    catch(ParserConfigurationException parserconfigurationexception)
                    {
                        parserconfigurationexception.printStackTrace();
                        throw new IOException(parserconfigurationexception.getMessage());
                    }
                    Document document = documentbuilder.newDocument();
                    Element element = document.createElement("EmbeddedData");
                    try
                    {
                        resultsetinterface.write(element);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                        throw new IOException(exception.getMessage());
                    }
                    boolean saved = false;
                    NodeList nodelist = element.getChildNodes();
                    if(nodelist != null)
                    {
                        int length = nodelist.getLength();
                        for(int index = 0; index < length; index++)
                            if(saveDOMNode(nodelist.item(index)))
                                saved = true;

                        // Returns once the container's nodes are saved; a null node list falls
                        // through to the same true result at the end.
                        return true;
                    }
                } else
                {
                    // Without a result set, the model is written in a fixed order: Variables, then
                    // each ValuesList, then Dimensions, then Axes. loadElement reads the same four
                    // names in that order.
                    saveSubelement("Variables", embeddeddata.getVariables(), XMLVariables.class);
                    saveSubelements("ValuesList", embeddeddata.getValuesList(), XMLValuesList.class);
                    saveSubelement("Dimensions", embeddeddata.getDimensions(), XMLDimensions.class);
                    saveSubelement("Axes", embeddeddata.getAxes(), XMLAxes.class);
                }
                return true;
            } else
            {
                return false;
            }
        }

        /**
         * Rebuilds only the model children, never a result set. The restored dataIndex decides
         * which slot XMLIQData.loadElement gives this object.
         */
        ReportElement loadElement(ReportElement reportelement)
            throws IOException
        {
            EmbeddedData embeddeddata = new EmbeddedData();
            embeddeddata.setDataIndex(loadAttribute("dataIndex", embeddeddata.getDataIndex()));
            embeddeddata.setParent(reportelement);
            super.loadElement(embeddeddata, reportelement);
            embeddeddata.setVariables((Variables)loadSubelement("Variables", XMLVariables.class, embeddeddata));
            embeddeddata.getValuesList().addAll(loadSubelements("ValuesList", XMLValuesList.class, embeddeddata));
            embeddeddata.setDimensions((Dimensions)loadSubelement("Dimensions", XMLDimensions.class, embeddeddata));
            embeddeddata.setAxes((Axes)loadSubelement("Axes", XMLAxes.class, embeddeddata));
            return embeddeddata;
        }
    }

}
