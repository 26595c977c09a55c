/*
 * Converts a chart's annotation model to and from XML, one model object per element. XMLAnnotate
 * writes an Annotations and passes its list to XMLAnnotationData. XMLAnnotationData picks a nested
 * serializer for each entry by runtime type on save and by tag name on load, and Polygons nests
 * XMLVertex for its points. Each save calls the base saveElement before writing its own
 * attributes. Each load creates a fresh model object, sets its parent, runs the base load and then
 * reads attributes, with the object's current values as fallbacks; Bar reads its attributes before
 * the other two steps.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.annotate.AnnotationData;
import com.ralnoro.report.models.graph.annotate.Annotations;
import com.ralnoro.report.models.graph.annotate.Bar;
import com.ralnoro.report.models.graph.annotate.Cntl2Txt;
import com.ralnoro.report.models.graph.annotate.Draw;
import com.ralnoro.report.models.graph.annotate.Draw2Text;
import com.ralnoro.report.models.graph.annotate.Frame;
import com.ralnoro.report.models.graph.annotate.Image;
import com.ralnoro.report.models.graph.annotate.Label;
import com.ralnoro.report.models.graph.annotate.Marker;
import com.ralnoro.report.models.graph.annotate.Move;
import com.ralnoro.report.models.graph.annotate.Pie;
import com.ralnoro.report.models.graph.annotate.PieCenter;
import com.ralnoro.report.models.graph.annotate.PieXY;
import com.ralnoro.report.models.graph.annotate.Point;
import com.ralnoro.report.models.graph.annotate.Polygons;
import com.ralnoro.report.models.graph.annotate.Pop;
import com.ralnoro.report.models.graph.annotate.Push;
import com.ralnoro.report.models.graph.annotate.Swap;
import com.ralnoro.report.models.graph.annotate.Txt2Cntl;
import com.ralnoro.report.models.graph.annotate.Vertex;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Serializer for an Annotations model and, through its nested classes, every annotation kind it
 * can hold. Each nested class pairs a saveElement, which writes one model object as an XML
 * element, with a loadElement, which rebuilds that object from the current element. The attribute
 * names used on save and on load must stay identical in each pair, or a saved value is silently
 * lost when it is read back.
 */
class XMLAnnotate extends com.ralnoro.report.models.xml.XMLVisualElement
{

    /**
     * Returns false, and writes nothing, when the element is not an Annotations. The caller can
     * then try another serializer. The base attributes are written first, then one AnnotationData
     * child for each entry in the list.
     */
    boolean saveElement(ReportElement element)
    throws IOException
    {
        // A null element also fails this instanceof test, so null gives false and nothing is
        // written, just as a foreign type does.
        if (element instanceof Annotations)
        {
            Annotations annotate = (Annotations) element;
            Annotations defaultModel = new Annotations();
            // The base attributes go onto the element before any child elements, so the
            // Annotations element carries its own data ahead of the AnnotationData children that
            // follow.
            super.saveElement(annotate);

            //##{"name":"Subelement", "value":"AnnotationData:XMLAnnotationData"}
            saveSubelements("AnnotationData",annotate.getAnnotationDataList(),XMLAnnotationData.class);
            // True tells the caller that this serializer handled the element, even when the
            // annotation data list is empty and no child was written.
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh Annotations and attaches it to the parent before the base load runs. Every
     * AnnotationData child found is then appended to its list. An element with no such children
     * yields an empty list, not null.
     */
    ReportElement loadElement(ReportElement parent)
    throws IOException
    {
        // A new Annotations is built on every call, so repeated loads never share model objects or
        // lists with one another.
        Annotations annotate = new Annotations();
        // The parent link is set before the base load and before the children are built. The
        // Annotations is therefore already attached when loadSubelements receives it as the owner
        // of the new entries.
        annotate.setParent(parent);

        // The base load fills the inherited view element fields from the current element. It runs
        // before the subelements so that those fields are in place when the children are read.
        super.loadElement(annotate, parent);

        //##{"name":"LoadSubelement", "value":"AnnotationData:XMLAnnotationData"}
        annotate.getAnnotationDataList().addAll(loadSubelements("AnnotationData",XMLAnnotationData.class,annotate));
        // The result is the Annotations itself, typed as ReportElement so that callers can treat
        // every serializer the same way.
        return annotate;
    }

    /**
     * The no-argument form leaves the element name to the base class.
     */
    XMLAnnotate() {}

    /**
     * The tag constructor records the element name through setName, so one serializer class can be
     * used under a tag chosen by its caller.
     */
    XMLAnnotate(String tag)
    {
        setName(tag);
    }

    /**
     * Serializer for one Vertex of a Polygons element. It writes coordinates, data values and
     * coordinate systems as attributes.
     */
    static class XMLVertex extends XMLViewElement
    {

        /**
         * Each attribute is written alongside the value a newly constructed Vertex holds. That
         * default is the same value loadElement falls back to when the attribute is absent, so the
         * two sides agree on what an omitted attribute means.
         */
        boolean saveElement(ReportElement element)
        throws IOException
        {
            // A foreign type returns false at once, before the base class writes anything, so a
            // caller can pass the same element to another serializer.
            if (element instanceof Vertex)
            {
                Vertex vertex = (Vertex) element;
                // The fresh Vertex is built on each call only to supply its constructor values as
                // the second argument of every saveAttribute below.
                Vertex defaultModel = new Vertex();

                // Base attributes are written first. The eleven vertex attributes then follow,
                // under the same names that loadElement reads.
                super.saveElement(vertex);
                saveAttribute("x", vertex.getX(), defaultModel.getX());
                saveAttribute("y", vertex.getY(), defaultModel.getY());
                saveAttribute("z", vertex.getZ(), defaultModel.getZ());
                saveAttribute("xC", vertex.getXC(), defaultModel.getXC());
                saveAttribute("yC", vertex.getYC(), defaultModel.getYC());
                saveAttribute("group", vertex.getGroup(), defaultModel.getGroup());
                saveAttribute("category", vertex.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", vertex.getSubgroup(), defaultModel.getSubgroup());
                // The three system attributes are stored one per axis, so a vertex can mix
                // coordinate systems between x, y and z, and each value comes back under its own
                // name.
                saveAttribute("xSys", vertex.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", vertex.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", vertex.getZSys(), defaultModel.getZSys());
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Builds and returns a new Vertex on each call. It does not return null, so the Polygons
         * loader can append the result without a check.
         */
        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // Every attribute is read with the new object's current value as its fallback, so a
            // missing attribute leaves the constructor default in place.
            Vertex vertex = new Vertex();
            // The parent is the owning Polygons, which is passed in by the loadSubelements call in
            // XMLPolygons.
            vertex.setParent(parent);

            // The base load runs before the vertex attributes, so the inherited fields are set
            // first and the vertex fields cannot be overwritten by it afterwards.
            super.loadElement(vertex, parent);
            vertex.setX(loadAttribute("x", vertex.getX()));
            vertex.setY(loadAttribute("y", vertex.getY()));
            vertex.setZ(loadAttribute("z", vertex.getZ()));
            vertex.setXC(loadAttribute("xC", vertex.getXC()));
            vertex.setYC(loadAttribute("yC", vertex.getYC()));
            vertex.setGroup(loadAttribute("group", vertex.getGroup()));
            vertex.setCategory(loadAttribute("category", vertex.getCategory()));
            vertex.setSubgroup(loadAttribute("subgroup", vertex.getSubgroup()));
            vertex.setXSys(loadAttribute("xSys", vertex.getXSys()));
            vertex.setYSys(loadAttribute("ySys", vertex.getYSys()));
            vertex.setZSys(loadAttribute("zSys", vertex.getZSys()));
            // The returned Vertex holds either the read value or the constructor value for each of
            // its eleven attributes.
            return vertex;

        }

        XMLVertex() {}

        /**
         * The tag given here becomes the element name through setName.
         */
        XMLVertex(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Txt2Cntl has no attributes of its own here. Only what the base view element writes is kept.
     */
    static class XMLTxt2Cntl extends XMLViewElement
    {

        /**
         * Returns true for any Txt2Cntl, false for everything else, so this serializer claims only
         * its own type.
         */
        boolean saveElement(ReportElement element)
        throws IOException
        {
            if (element instanceof Txt2Cntl)
            {
                // The cast serves only to confirm the type. Everything written comes from the base
                // class.
                Txt2Cntl txt2cntl = (Txt2Cntl) element;

                // Everything Txt2Cntl stores in the XML is written by this base call.
                super.saveElement(txt2cntl);
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A fresh Txt2Cntl is created, so the loaded object starts from constructor values for
            // anything the base load does not set.
            Txt2Cntl txt2cntl = new Txt2Cntl();
            // Setting the parent before the base load keeps the same order as the other loaders
            // that precede it in this file.
            txt2cntl.setParent(parent);

            super.loadElement(txt2cntl, parent);
            // The object comes back to XMLAnnotationData, where the cast to Txt2Cntl holds because
            // this method builds a Txt2Cntl.
            return txt2cntl;

        }

        XMLTxt2Cntl() {}

        XMLTxt2Cntl(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Swap carries only base view element data, so saving and loading delegate entirely to the
     * superclass.
     */
    static class XMLSwap extends XMLViewElement
    {

        /**
         * Like the other marker-style serializers, this one accepts only its own type and
         * otherwise returns false without writing.
         */
        boolean saveElement(ReportElement element)
        throws IOException
        {
            if (element instanceof Swap)
            {
                Swap swap = (Swap) element;

                // The base class writes everything Swap carries, and Swap adds no attributes of
                // its own.
                super.saveElement(swap);
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // Since Swap has no attributes of its own, the loaded object differs from a new Swap
            // only in what the base load sets.
            Swap swap = new Swap();
            swap.setParent(parent);

            // The base load fills the inherited fields, and the Swap is returned straight
            // afterwards.
            super.loadElement(swap, parent);
            return swap;

        }

        XMLSwap() {}

        XMLSwap(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Push carries only base view element data. Its pairing with Pop is kept by its position in
     * the AnnotationData list, not by anything stored here.
     */
    static class XMLPush extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Push and Pop are told apart only by type here and by their tags in the annotation
            // list, because neither writes a distinguishing attribute.
            if (element instanceof Push)
            {
                Push push = (Push) element;

                // Only base view element data is written, so two Push entries in one list produce
                // identical XML apart from what the base class writes.
                super.saveElement(push);
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Push is built for each element read, so repeated Push tags in a list become
            // separate objects in the same order.
            Push push = new Push();
            push.setParent(parent);

            // The base load is the only step, after the parent link, so the Push is complete once
            // it returns.
            super.loadElement(push, parent);
            return push;

        }

        XMLPush() {}

        XMLPush(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Pop carries only base view element data. Its order relative to Push comes from its position
     * in the AnnotationData list.
     */
    static class XMLPop extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // A Pop is matched by type alone. Whether it follows a Push in the list is not checked
            // here.
            if (element instanceof Pop)
            {
                Pop pop = (Pop) element;

                // As with Push, the base class writes the whole of what is stored.
                super.saveElement(pop);
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Pop is built with its parent set to the AnnotationData passed in.
            Pop pop = new Pop();
            pop.setParent(parent);

            // Nothing more is read after the base load, so any attribute on a Pop element outside
            // the base set is ignored.
            super.loadElement(pop, parent);
            return pop;

        }

        XMLPop() {}

        XMLPop(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for a Polygons annotation. Its style attributes are written first, then its
     * vertices as nested Vertex elements in list order.
     */
    static class XMLPolygons extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Only a Polygons is accepted. Its Vertex children are handled by XMLVertex through
            // saveSubelements, not by this instanceof chain.
            if (element instanceof Polygons)
            {
                Polygons polygons = (Polygons) element;
                // The fresh Polygons supplies the comparison values for the seven style
                // attributes.
                Polygons defaultModel = new Polygons();

                // The base attributes and then the style attributes are written before the
                // vertices, so all attributes are set on this element before any Vertex child is
                // added.
                super.saveElement(polygons);
                saveAttribute("fillColor", polygons.getFillColor(), defaultModel.getFillColor());
                saveAttribute("pattern", polygons.getPattern(), defaultModel.getPattern());
                saveAttribute("lineColor", polygons.getLineColor(), defaultModel.getLineColor());
                saveAttribute("lineStyle", polygons.getLineStyle(), defaultModel.getLineStyle());
                saveAttribute("lineSize", polygons.getLineSize(), defaultModel.getLineSize());
                saveAttribute("html", polygons.getHtml(), defaultModel.getHtml());
                // The when attribute is written last among the attributes. Its place in the
                // sequence does not matter to readers, since XML gives attribute order no meaning,
                // but its name must match the load side.
                saveAttribute("when", polygons.getWhen(), defaultModel.getWhen());

                //##{"name":"Subelement", "value":"Vertex:XMLVertex"}
                saveSubelements("Vertex",polygons.getVertices(),XMLVertex.class);
                // True is returned even for a polygon without vertices, and in that case no Vertex
                // child is written.
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // The new Polygons supplies both the fallback values for the attributes and the vertex
            // list that the Vertex children are appended to.
            Polygons polygons = new Polygons();
            // The parent is set before the Vertex children are loaded, so each XMLVertex loader
            // receives a Polygons that is already attached to its own parent.
            polygons.setParent(parent);

            super.loadElement(polygons, parent);
            // If fillColor is absent, loadAttribute hands back the current fill color and
            // setFillColor stores it again, so the value stays the constructor default.
            polygons.setFillColor(loadAttribute("fillColor", polygons.getFillColor()));
            polygons.setPattern(loadAttribute("pattern", polygons.getPattern()));
            polygons.setLineColor(loadAttribute("lineColor", polygons.getLineColor()));
            polygons.setLineStyle(loadAttribute("lineStyle", polygons.getLineStyle()));
            polygons.setLineSize(loadAttribute("lineSize", polygons.getLineSize()));
            polygons.setHtml(loadAttribute("html", polygons.getHtml()));
            // Reading when last matches the save side, though any order would do, because each
            // attribute is found by name.
            polygons.setWhen(loadAttribute("when", polygons.getWhen()));

            //##{"name":"LoadSubelement", "value":"Vertex:XMLVertex"}
            polygons.getVertices().addAll(loadSubelements("Vertex",XMLVertex.class,polygons));
            // The vertices are appended to the list returned by getVertices, in the order
            // loadSubelements returns them, so a new Polygons must return a non-null list there.
            return polygons;
        }

        /**
         * The no-argument constructor leaves the element name unset here.
         */
        XMLPolygons() {}

        XMLPolygons(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for a Point annotation. It carries the shared position fields plus color and
     * when.
     */
    static class XMLPoint extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // A foreign type returns false before any output, so a failed match writes nothing.
            if (element instanceof Point)
            {
                Point point = (Point) element;
                // The fresh Point gives the value that each of the thirteen attributes is paired
                // with.
                Point defaultModel = new Point();

                // After the base attributes, the eleven shared position attributes are written in
                // the same order and under the same names as for Vertex, and then color and when.
                super.saveElement(point);
                saveAttribute("x", point.getX(), defaultModel.getX());
                saveAttribute("y", point.getY(), defaultModel.getY());
                saveAttribute("z", point.getZ(), defaultModel.getZ());
                saveAttribute("xC", point.getXC(), defaultModel.getXC());
                saveAttribute("yC", point.getYC(), defaultModel.getYC());
                saveAttribute("group", point.getGroup(), defaultModel.getGroup());
                saveAttribute("category", point.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", point.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", point.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", point.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", point.getZSys(), defaultModel.getZSys());
                // Color and when are the only attributes Point adds beyond the shared position
                // set.
                saveAttribute("color", point.getColor(), defaultModel.getColor());
                saveAttribute("when", point.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Point is made so that any absent attribute falls back to its constructor
            // value.
            Point point = new Point();
            point.setParent(parent);

            // The base load runs after the parent is set and before any Point attribute is read.
            super.loadElement(point, parent);
            // For example, an element with an x attribute and no y attribute gets the read x,
            // while y is set back to the value the new Point already held.
            point.setX(loadAttribute("x", point.getX()));
            point.setY(loadAttribute("y", point.getY()));
            point.setZ(loadAttribute("z", point.getZ()));
            point.setXC(loadAttribute("xC", point.getXC()));
            point.setYC(loadAttribute("yC", point.getYC()));
            point.setGroup(loadAttribute("group", point.getGroup()));
            point.setCategory(loadAttribute("category", point.getCategory()));
            point.setSubgroup(loadAttribute("subgroup", point.getSubgroup()));
            point.setXSys(loadAttribute("xSys", point.getXSys()));
            point.setYSys(loadAttribute("ySys", point.getYSys()));
            point.setZSys(loadAttribute("zSys", point.getZSys()));
            point.setColor(loadAttribute("color", point.getColor()));
            // when is read last here, matching its place on save.
            point.setWhen(loadAttribute("when", point.getWhen()));
            return point;

        }

        XMLPoint() {}

        XMLPoint(String tag)
        {
            setName(tag);
        }
    }

    /**
     * PieXY stores only angle, radius multiplier and when. It carries no coordinates of its own.
     */
    static class XMLPieXY extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Only PieXY is accepted. It is tested as its own type in the dispatch, separately
            // from Pie and PieCenter.
            if (element instanceof PieXY)
            {
                PieXY pieXY = (PieXY) element;
                PieXY defaultModel = new PieXY();

                super.saveElement(pieXY);
                // Only three attributes follow the base data, so a PieXY element carries no x, y
                // or system values even if other annotations near it do.
                saveAttribute("startAngle", pieXY.getStartAngle(), defaultModel.getStartAngle());
                // radiusMultiplier is the name used on both sides, and it differs from the radius
                // attribute written by PieCenter and Pie.
                saveAttribute("radiusMultiplier", pieXY.getRadiusMultiplier(), defaultModel.getRadiusMultiplier());
                saveAttribute("when", pieXY.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new PieXY provides the fallbacks for startAngle, radiusMultiplier and when.
            PieXY pieXY = new PieXY();
            pieXY.setParent(parent);

            super.loadElement(pieXY, parent);
            // A missing startAngle keeps the constructor angle, since the current value is passed
            // as the fallback.
            pieXY.setStartAngle(loadAttribute("startAngle", pieXY.getStartAngle()));
            pieXY.setRadiusMultiplier(loadAttribute("radiusMultiplier", pieXY.getRadiusMultiplier()));
            pieXY.setWhen(loadAttribute("when", pieXY.getWhen()));
            return pieXY;

        }

        XMLPieXY() {}

        XMLPieXY(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for PieCenter. It carries the shared position fields plus radius and when.
     */
    static class XMLPieCenter extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // A foreign type returns false, so nothing of this element is written for a
            // non-PieCenter.
            if (element instanceof PieCenter)
            {
                PieCenter pieCenter = (PieCenter) element;
                // The fresh PieCenter supplies comparison values for the thirteen attributes
                // below.
                PieCenter defaultModel = new PieCenter();

                super.saveElement(pieCenter);
                saveAttribute("x", pieCenter.getX(), defaultModel.getX());
                saveAttribute("y", pieCenter.getY(), defaultModel.getY());
                saveAttribute("z", pieCenter.getZ(), defaultModel.getZ());
                saveAttribute("xC", pieCenter.getXC(), defaultModel.getXC());
                saveAttribute("yC", pieCenter.getYC(), defaultModel.getYC());
                saveAttribute("group", pieCenter.getGroup(), defaultModel.getGroup());
                saveAttribute("category", pieCenter.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", pieCenter.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", pieCenter.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", pieCenter.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", pieCenter.getZSys(), defaultModel.getZSys());
                // radius follows the eleven shared position attributes and precedes when, in the
                // same order as the load side.
                saveAttribute("radius", pieCenter.getRadius(), defaultModel.getRadius());
                saveAttribute("when", pieCenter.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new PieCenter is created for each element, and its constructor values are the
            // fallbacks below.
            PieCenter pieCenter = new PieCenter();
            pieCenter.setParent(parent);

            super.loadElement(pieCenter, parent);
            pieCenter.setX(loadAttribute("x", pieCenter.getX()));
            pieCenter.setY(loadAttribute("y", pieCenter.getY()));
            pieCenter.setZ(loadAttribute("z", pieCenter.getZ()));
            pieCenter.setXC(loadAttribute("xC", pieCenter.getXC()));
            pieCenter.setYC(loadAttribute("yC", pieCenter.getYC()));
            pieCenter.setGroup(loadAttribute("group", pieCenter.getGroup()));
            pieCenter.setCategory(loadAttribute("category", pieCenter.getCategory()));
            pieCenter.setSubgroup(loadAttribute("subgroup", pieCenter.getSubgroup()));
            pieCenter.setXSys(loadAttribute("xSys", pieCenter.getXSys()));
            pieCenter.setYSys(loadAttribute("ySys", pieCenter.getYSys()));
            pieCenter.setZSys(loadAttribute("zSys", pieCenter.getZSys()));
            // The radius is read under the same name it was written with, so the two must change
            // together.
            pieCenter.setRadius(loadAttribute("radius", pieCenter.getRadius()));
            pieCenter.setWhen(loadAttribute("when", pieCenter.getWhen()));
            return pieCenter;

        }

        XMLPieCenter() {}

        XMLPieCenter(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for a Pie annotation. It carries the shared position fields plus hSys and the pie
     * drawing attributes.
     */
    static class XMLPie extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Only Pie is accepted here. PieCenter and PieXY each have their own serializer and
            // tag.
            if (element instanceof Pie)
            {
                Pie pie = (Pie) element;
                // The fresh Pie gives comparison values for the twenty attributes that follow.
                Pie defaultModel = new Pie();

                super.saveElement(pie);
                saveAttribute("x", pie.getX(), defaultModel.getX());
                saveAttribute("y", pie.getY(), defaultModel.getY());
                saveAttribute("z", pie.getZ(), defaultModel.getZ());
                saveAttribute("xC", pie.getXC(), defaultModel.getXC());
                saveAttribute("yC", pie.getYC(), defaultModel.getYC());
                saveAttribute("group", pie.getGroup(), defaultModel.getGroup());
                saveAttribute("category", pie.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", pie.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", pie.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", pie.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", pie.getZSys(), defaultModel.getZSys());
                // hSys is written after the three axis systems, and Pie is one of the annotations
                // that carries it together with position fields.
                saveAttribute("hSys", pie.getHSys(), defaultModel.getHSys());
                // pieLineStyle is stored under its own name, not lineStyle, so it must be read
                // back as pieLineStyle.
                saveAttribute("pieLineStyle", pie.getPieLineStyle(), defaultModel.getPieLineStyle());
                saveAttribute("radius", pie.getRadius(), defaultModel.getRadius());
                saveAttribute("startAngle", pie.getStartAngle(), defaultModel.getStartAngle());
                saveAttribute("rotate", pie.getRotate(), defaultModel.getRotate());
                saveAttribute("color", pie.getColor(), defaultModel.getColor());
                saveAttribute("pattern", pie.getPattern(), defaultModel.getPattern());
                saveAttribute("html", pie.getHtml(), defaultModel.getHtml());
                saveAttribute("when", pie.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Pie supplies each fallback, so an element with only x and y keeps the
            // constructor values for radius, angles and styling.
            Pie pie = new Pie();
            pie.setParent(parent);

            super.loadElement(pie, parent);
            pie.setX(loadAttribute("x", pie.getX()));
            pie.setY(loadAttribute("y", pie.getY()));
            pie.setZ(loadAttribute("z", pie.getZ()));
            pie.setXC(loadAttribute("xC", pie.getXC()));
            pie.setYC(loadAttribute("yC", pie.getYC()));
            pie.setGroup(loadAttribute("group", pie.getGroup()));
            pie.setCategory(loadAttribute("category", pie.getCategory()));
            pie.setSubgroup(loadAttribute("subgroup", pie.getSubgroup()));
            pie.setXSys(loadAttribute("xSys", pie.getXSys()));
            pie.setYSys(loadAttribute("ySys", pie.getYSys()));
            pie.setZSys(loadAttribute("zSys", pie.getZSys()));
            // hSys is read after the axis systems, matching the save order, though lookup is by
            // name.
            pie.setHSys(loadAttribute("hSys", pie.getHSys()));
            pie.setPieLineStyle(loadAttribute("pieLineStyle", pie.getPieLineStyle()));
            pie.setRadius(loadAttribute("radius", pie.getRadius()));
            pie.setStartAngle(loadAttribute("startAngle", pie.getStartAngle()));
            pie.setRotate(loadAttribute("rotate", pie.getRotate()));
            pie.setColor(loadAttribute("color", pie.getColor()));
            pie.setPattern(loadAttribute("pattern", pie.getPattern()));
            pie.setHtml(loadAttribute("html", pie.getHtml()));
            pie.setWhen(loadAttribute("when", pie.getWhen()));
            // The Pie returned holds read values for every attribute found and constructor values
            // for the rest.
            return pie;

        }

        XMLPie() {}

        XMLPie(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for a Move annotation. It carries the shared position fields and when, but no
     * drawing style.
     */
    static class XMLMove extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Move is accepted only by this exact type test, and any other type gives false.
            if (element instanceof Move)
            {
                Move move = (Move) element;
                // The fresh Move gives comparison values for the twelve attributes, which are the
                // eleven position attributes and when.
                Move defaultModel = new Move();

                super.saveElement(move);
                saveAttribute("x", move.getX(), defaultModel.getX());
                saveAttribute("y", move.getY(), defaultModel.getY());
                saveAttribute("z", move.getZ(), defaultModel.getZ());
                saveAttribute("xC", move.getXC(), defaultModel.getXC());
                saveAttribute("yC", move.getYC(), defaultModel.getYC());
                saveAttribute("group", move.getGroup(), defaultModel.getGroup());
                saveAttribute("category", move.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", move.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", move.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", move.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", move.getZSys(), defaultModel.getZSys());
                // when is the only attribute Move stores beyond position, so any styling on a Move
                // object is not saved.
                saveAttribute("when", move.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Move supplies the fallbacks, and its parent is set right after it is created.
            Move move = new Move();
            move.setParent(parent);

            super.loadElement(move, parent);
            move.setX(loadAttribute("x", move.getX()));
            move.setY(loadAttribute("y", move.getY()));
            move.setZ(loadAttribute("z", move.getZ()));
            move.setXC(loadAttribute("xC", move.getXC()));
            move.setYC(loadAttribute("yC", move.getYC()));
            move.setGroup(loadAttribute("group", move.getGroup()));
            move.setCategory(loadAttribute("category", move.getCategory()));
            move.setSubgroup(loadAttribute("subgroup", move.getSubgroup()));
            move.setXSys(loadAttribute("xSys", move.getXSys()));
            move.setYSys(loadAttribute("ySys", move.getYSys()));
            move.setZSys(loadAttribute("zSys", move.getZSys()));
            // The Move is complete after when is read. Attributes outside these names are not
            // read.
            move.setWhen(loadAttribute("when", move.getWhen()));
            return move;

        }

        XMLMove() {}

        XMLMove(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for a Marker annotation. It carries the shared position fields plus shape, size,
     * colors, html and when.
     */
    static class XMLMarker extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Marker is matched by type alone, and other types return false without output.
            if (element instanceof Marker)
            {
                Marker marker = (Marker) element;
                // The fresh Marker supplies comparison values for its eighteen attributes.
                Marker defaultModel = new Marker();

                super.saveElement(marker);
                saveAttribute("x", marker.getX(), defaultModel.getX());
                saveAttribute("y", marker.getY(), defaultModel.getY());
                saveAttribute("z", marker.getZ(), defaultModel.getZ());
                saveAttribute("xC", marker.getXC(), defaultModel.getXC());
                saveAttribute("yC", marker.getYC(), defaultModel.getYC());
                saveAttribute("group", marker.getGroup(), defaultModel.getGroup());
                saveAttribute("category", marker.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", marker.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", marker.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", marker.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", marker.getZSys(), defaultModel.getZSys());
                // hSys comes before the marker shape and size, the same order as on load.
                saveAttribute("hSys", marker.getHSys(), defaultModel.getHSys());
                saveAttribute("markerShape", marker.getMarkerShape(), defaultModel.getMarkerShape());
                saveAttribute("markerSize", marker.getMarkerSize(), defaultModel.getMarkerSize());
                saveAttribute("color", marker.getColor(), defaultModel.getColor());
                // cBox is written under the same short name that the load side reads.
                saveAttribute("cBox", marker.getCBox(), defaultModel.getCBox());
                saveAttribute("html", marker.getHtml(), defaultModel.getHtml());
                saveAttribute("when", marker.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Marker gives the fallbacks, so an element with only coordinates keeps the
            // default shape, size and colors.
            Marker marker = new Marker();
            marker.setParent(parent);

            super.loadElement(marker, parent);
            marker.setX(loadAttribute("x", marker.getX()));
            marker.setY(loadAttribute("y", marker.getY()));
            marker.setZ(loadAttribute("z", marker.getZ()));
            marker.setXC(loadAttribute("xC", marker.getXC()));
            marker.setYC(loadAttribute("yC", marker.getYC()));
            marker.setGroup(loadAttribute("group", marker.getGroup()));
            marker.setCategory(loadAttribute("category", marker.getCategory()));
            marker.setSubgroup(loadAttribute("subgroup", marker.getSubgroup()));
            marker.setXSys(loadAttribute("xSys", marker.getXSys()));
            marker.setYSys(loadAttribute("ySys", marker.getYSys()));
            marker.setZSys(loadAttribute("zSys", marker.getZSys()));
            // hSys is read with the current value as fallback, just as the axis systems are.
            marker.setHSys(loadAttribute("hSys", marker.getHSys()));
            marker.setMarkerShape(loadAttribute("markerShape", marker.getMarkerShape()));
            marker.setMarkerSize(loadAttribute("markerSize", marker.getMarkerSize()));
            marker.setColor(loadAttribute("color", marker.getColor()));
            marker.setCBox(loadAttribute("cBox", marker.getCBox()));
            marker.setHtml(loadAttribute("html", marker.getHtml()));
            marker.setWhen(loadAttribute("when", marker.getWhen()));
            // The Marker returned is fresh, with its parent set to the AnnotationData passed in.
            return marker;

        }

        XMLMarker() {}

        XMLMarker(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for a Label annotation. Its font and box attributes are stored as attributes, and
     * its text is stored as the element's value, not as an attribute.
     */
    static class XMLLabel extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Only Label is accepted. Its text goes into the element value, which no other
            // serializer in this file writes.
            if (element instanceof Label)
            {
                Label label = (Label) element;
                // The fresh Label gives comparison values for the twenty-five attributes. The text
                // is written without such a comparison.
                Label defaultModel = new Label();

                super.saveElement(label);
                saveAttribute("x", label.getX(), defaultModel.getX());
                saveAttribute("y", label.getY(), defaultModel.getY());
                saveAttribute("z", label.getZ(), defaultModel.getZ());
                saveAttribute("xC", label.getXC(), defaultModel.getXC());
                saveAttribute("yC", label.getYC(), defaultModel.getYC());
                saveAttribute("group", label.getGroup(), defaultModel.getGroup());
                saveAttribute("category", label.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", label.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", label.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", label.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", label.getZSys(), defaultModel.getZSys());
                // hSys and position follow the shared position attributes, and both names must
                // match the load side.
                saveAttribute("hSys", label.getHSys(), defaultModel.getHSys());
                saveAttribute("position", label.getPosition(), defaultModel.getPosition());
                // Font attributes are each stored under their own name, so a change to one name
                // must be made on both sides.
                saveAttribute("fontFamily", label.getFontFamily(), defaultModel.getFontFamily());
                saveAttribute("fontStyle", label.getFontStyle(), defaultModel.getFontStyle());
                saveAttribute("textDecoration", label.getTextDecoration(), defaultModel.getTextDecoration());
                saveAttribute("fontWeight", label.getFontWeight(), defaultModel.getFontWeight());
                saveAttribute("fontSize", label.getFontSize(), defaultModel.getFontSize());
                saveAttribute("color", label.getColor(), defaultModel.getColor());
                // cBorder and cBox are separate attributes with separate names on both sides.
                saveAttribute("cBorder", label.getCBorder(), defaultModel.getCBorder());
                saveAttribute("cBox", label.getCBox(), defaultModel.getCBox());
                saveAttribute("baselineAngle", label.getBaselineAngle(), defaultModel.getBaselineAngle());
                saveAttribute("rotate", label.getRotate(), defaultModel.getRotate());
                saveAttribute("html", label.getHtml(), defaultModel.getHtml());
                saveAttribute("when", label.getWhen(), defaultModel.getWhen());
                // A null text is written as an empty value. On load an empty or whitespace-only
                // value is not copied, so null comes back as the constructor default, not as "".
                saveValue((label.getText() != null?label.getText():""));
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            Label label = new Label();
            label.setParent(parent);

            // The base load runs before the label attributes and the text are read.
            super.loadElement(label, parent);
            label.setX(loadAttribute("x", label.getX()));
            label.setY(loadAttribute("y", label.getY()));
            label.setZ(loadAttribute("z", label.getZ()));
            label.setXC(loadAttribute("xC", label.getXC()));
            label.setYC(loadAttribute("yC", label.getYC()));
            label.setGroup(loadAttribute("group", label.getGroup()));
            label.setCategory(loadAttribute("category", label.getCategory()));
            label.setSubgroup(loadAttribute("subgroup", label.getSubgroup()));
            label.setXSys(loadAttribute("xSys", label.getXSys()));
            label.setYSys(loadAttribute("ySys", label.getYSys()));
            label.setZSys(loadAttribute("zSys", label.getZSys()));
            label.setHSys(loadAttribute("hSys", label.getHSys()));
            // A missing position attribute keeps the constructor position.
            label.setPosition(loadAttribute("position", label.getPosition()));
            label.setFontFamily(loadAttribute("fontFamily", label.getFontFamily()));
            label.setFontStyle(loadAttribute("fontStyle", label.getFontStyle()));
            label.setTextDecoration(loadAttribute("textDecoration", label.getTextDecoration()));
            label.setFontWeight(loadAttribute("fontWeight", label.getFontWeight()));
            label.setFontSize(loadAttribute("fontSize", label.getFontSize()));
            label.setColor(loadAttribute("color", label.getColor()));
            label.setCBorder(loadAttribute("cBorder", label.getCBorder()));
            label.setCBox(loadAttribute("cBox", label.getCBox()));
            label.setBaselineAngle(loadAttribute("baselineAngle", label.getBaselineAngle()));
            label.setRotate(loadAttribute("rotate", label.getRotate()));
            label.setHtml(loadAttribute("html", label.getHtml()));
            // when is the last attribute read. The element value is handled after all attributes.
            label.setWhen(loadAttribute("when", label.getWhen()));

            // Text that is only whitespace is dropped, and the default text is kept. Non-blank
            // text is stored exactly as read, leading and trailing spaces included, because trim
            // is applied only to the test.
            if(loadValue().trim().length() > 0)
            {
	            // The value is read again here instead of being kept from the test, so loadValue
	            // must give the same text on both calls. For example, a value of two spaces, Q3
	            // and two spaces passes the test, since its trimmed length is 2, and is stored
	            // with all four spaces. A value of three spaces has a trimmed length of 0 and
	            // leaves the default text.
	            label.setText(loadValue());
            }
            // The Label returned carries read attributes, constructor defaults for absent ones,
            // and either the read text or the default text.
            return label;
        }

        XMLLabel() {}

        XMLLabel(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for an Image annotation. Its imageStyle property is stored under the attribute
     * name "style", so that name must match on both save and load.
     */
    static class XMLImage extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Image is accepted only by type, and other types return false.
            if (element instanceof Image)
            {
                Image image = (Image) element;
                // The fresh Image supplies comparison values for the fifteen attributes.
                Image defaultModel = new Image();

                super.saveElement(image);
                saveAttribute("x", image.getX(), defaultModel.getX());
                saveAttribute("y", image.getY(), defaultModel.getY());
                saveAttribute("z", image.getZ(), defaultModel.getZ());
                // imagePath is written between z and xC. XML gives attribute order no meaning, so
                // only its name must match the load side.
                saveAttribute("imagePath", image.getImagePath(), defaultModel.getImagePath());
                saveAttribute("xC", image.getXC(), defaultModel.getXC());
                saveAttribute("yC", image.getYC(), defaultModel.getYC());
                saveAttribute("group", image.getGroup(), defaultModel.getGroup());
                saveAttribute("category", image.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", image.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", image.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", image.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", image.getZSys(), defaultModel.getZSys());
                // The XML name "style" differs from the property name ImageStyle, and existing
                // documents use "style".
                saveAttribute("style", image.getImageStyle(), defaultModel.getImageStyle());
                saveAttribute("when", image.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Image gives fallbacks, so an element without imagePath keeps the constructor
            // path value.
            Image image = new Image();
            image.setParent(parent);

            super.loadElement(image, parent);
            image.setX(loadAttribute("x", image.getX()));
            image.setY(loadAttribute("y", image.getY()));
            image.setZ(loadAttribute("z", image.getZ()));
            image.setImagePath(loadAttribute("imagePath", image.getImagePath()));
            image.setXC(loadAttribute("xC", image.getXC()));
            image.setYC(loadAttribute("yC", image.getYC()));
            image.setGroup(loadAttribute("group", image.getGroup()));
            image.setCategory(loadAttribute("category", image.getCategory()));
            image.setSubgroup(loadAttribute("subgroup", image.getSubgroup()));
            image.setXSys(loadAttribute("xSys", image.getXSys()));
            image.setYSys(loadAttribute("ySys", image.getYSys()));
            image.setZSys(loadAttribute("zSys", image.getZSys()));
            // The load side reads the name style, matching the save side, and stores the result as
            // the image style.
            image.setImageStyle(loadAttribute("style", image.getImageStyle()));
            image.setWhen(loadAttribute("when", image.getWhen()));
            return image;

        }

        XMLImage() {}

        XMLImage(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Frame stores coordinate systems and line styling only. It has no x, y or z position.
     */
    static class XMLFrame extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Frame is matched by type, and others return false without output.
            if (element instanceof Frame)
            {
                Frame frame = (Frame) element;
                // The fresh Frame supplies comparison values for its eight attributes.
                Frame defaultModel = new Frame();

                super.saveElement(frame);
                // Only the x, y and h systems are stored, and there is no zSys for Frame.
                saveAttribute("xSys", frame.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", frame.getYSys(), defaultModel.getYSys());
                saveAttribute("hSys", frame.getHSys(), defaultModel.getHSys());
                saveAttribute("color", frame.getColor(), defaultModel.getColor());
                saveAttribute("lineSize", frame.getLineSize(), defaultModel.getLineSize());
                saveAttribute("lineStyle", frame.getLineStyle(), defaultModel.getLineStyle());
                saveAttribute("pattern", frame.getPattern(), defaultModel.getPattern());
                saveAttribute("when", frame.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Frame gives the fallbacks for its eight attributes.
            Frame frame = new Frame();
            frame.setParent(parent);

            super.loadElement(frame, parent);
            // Each system attribute falls back to the new Frame's value when absent.
            frame.setXSys(loadAttribute("xSys", frame.getXSys()));
            frame.setYSys(loadAttribute("ySys", frame.getYSys()));
            frame.setHSys(loadAttribute("hSys", frame.getHSys()));
            frame.setColor(loadAttribute("color", frame.getColor()));
            frame.setLineSize(loadAttribute("lineSize", frame.getLineSize()));
            frame.setLineStyle(loadAttribute("lineStyle", frame.getLineStyle()));
            frame.setPattern(loadAttribute("pattern", frame.getPattern()));
            frame.setWhen(loadAttribute("when", frame.getWhen()));
            return frame;

        }

        XMLFrame() {}

        XMLFrame(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Draw2Text stores hSys and line styling only. It has no position fields.
     */
    static class XMLDraw2Text extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Draw2Text is accepted only by its own type, and other types give false.
            if (element instanceof Draw2Text)
            {
                Draw2Text draw2text = (Draw2Text) element;
                Draw2Text defaultModel = new Draw2Text();

                super.saveElement(draw2text);
                // Five attributes follow the base data, starting with hSys.
                saveAttribute("hSys", draw2text.getHSys(), defaultModel.getHSys());
                saveAttribute("color", draw2text.getColor(), defaultModel.getColor());
                saveAttribute("lineSize", draw2text.getLineSize(), defaultModel.getLineSize());
                saveAttribute("lineStyle", draw2text.getLineStyle(), defaultModel.getLineStyle());
                saveAttribute("when", draw2text.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Draw2Text supplies the fallbacks, and its parent is set before the base load.
            Draw2Text draw2text = new Draw2Text();
            draw2text.setParent(parent);

            super.loadElement(draw2text, parent);
            // The names read here must match the five written above, or those values fall back to
            // the defaults.
            draw2text.setHSys(loadAttribute("hSys", draw2text.getHSys()));
            draw2text.setColor(loadAttribute("color", draw2text.getColor()));
            draw2text.setLineSize(loadAttribute("lineSize", draw2text.getLineSize()));
            draw2text.setLineStyle(loadAttribute("lineStyle", draw2text.getLineStyle()));
            draw2text.setWhen(loadAttribute("when", draw2text.getWhen()));
            return draw2text;

        }

        XMLDraw2Text() {}

        XMLDraw2Text(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for a Draw annotation. It carries the shared position fields plus hSys and line
     * styling.
     */
    static class XMLDraw extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Draw is matched by type alone, separately from Draw2Text, which has its own tag and
            // serializer.
            if (element instanceof Draw)
            {
                Draw draw = (Draw) element;
                // The fresh Draw supplies comparison values for sixteen attributes.
                Draw defaultModel = new Draw();

                super.saveElement(draw);
                saveAttribute("x", draw.getX(), defaultModel.getX());
                saveAttribute("y", draw.getY(), defaultModel.getY());
                saveAttribute("z", draw.getZ(), defaultModel.getZ());
                saveAttribute("xC", draw.getXC(), defaultModel.getXC());
                saveAttribute("yC", draw.getYC(), defaultModel.getYC());
                saveAttribute("group", draw.getGroup(), defaultModel.getGroup());
                saveAttribute("category", draw.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", draw.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", draw.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", draw.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", draw.getZSys(), defaultModel.getZSys());
                // hSys and the three line attributes follow the eleven shared position attributes.
                saveAttribute("hSys", draw.getHSys(), defaultModel.getHSys());
                saveAttribute("color", draw.getColor(), defaultModel.getColor());
                saveAttribute("lineSize", draw.getLineSize(), defaultModel.getLineSize());
                saveAttribute("lineStyle", draw.getLineStyle(), defaultModel.getLineStyle());
                saveAttribute("when", draw.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Draw gives the fallbacks for every attribute below.
            Draw draw = new Draw();
            draw.setParent(parent);

            super.loadElement(draw, parent);
            draw.setX(loadAttribute("x", draw.getX()));
            draw.setY(loadAttribute("y", draw.getY()));
            draw.setZ(loadAttribute("z", draw.getZ()));
            draw.setXC(loadAttribute("xC", draw.getXC()));
            draw.setYC(loadAttribute("yC", draw.getYC()));
            draw.setGroup(loadAttribute("group", draw.getGroup()));
            draw.setCategory(loadAttribute("category", draw.getCategory()));
            draw.setSubgroup(loadAttribute("subgroup", draw.getSubgroup()));
            draw.setXSys(loadAttribute("xSys", draw.getXSys()));
            draw.setYSys(loadAttribute("ySys", draw.getYSys()));
            draw.setZSys(loadAttribute("zSys", draw.getZSys()));
            draw.setHSys(loadAttribute("hSys", draw.getHSys()));
            draw.setColor(loadAttribute("color", draw.getColor()));
            draw.setLineSize(loadAttribute("lineSize", draw.getLineSize()));
            draw.setLineStyle(loadAttribute("lineStyle", draw.getLineStyle()));
            // when is read last, matching the save order.
            draw.setWhen(loadAttribute("when", draw.getWhen()));
            return draw;

        }

        XMLDraw() {}

        XMLDraw(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Cntl2Txt has no attributes of its own here. Only what the base view element writes is kept.
     */
    static class XMLCntl2Txt extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // A foreign type returns false, and nothing is written.
            if (element instanceof Cntl2Txt)
            {
                Cntl2Txt cntl2txt = (Cntl2Txt) element;

                // The base class writes all that Cntl2Txt stores.
                super.saveElement(cntl2txt);
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Cntl2Txt is built, and its parent is set before the base load.
            Cntl2Txt cntl2txt = new Cntl2Txt();
            cntl2txt.setParent(parent);

            // The base load is the only read step, and the object is returned straight after.
            super.loadElement(cntl2txt, parent);
            return cntl2txt;

        }

        XMLCntl2Txt() {}

        XMLCntl2Txt(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for a Bar annotation. It carries the shared position fields plus fill and outline
     * attributes.
     */
    static class XMLBar extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // Bar is the first type tested in the dispatch, and this serializer accepts only Bar.
            if (element instanceof Bar)
            {
                Bar bar = (Bar) element;
                // The fresh Bar supplies comparison values for sixteen attributes.
                Bar defaultModel = new Bar();

                super.saveElement(bar);
                saveAttribute("x", bar.getX(), defaultModel.getX());
                saveAttribute("y", bar.getY(), defaultModel.getY());
                saveAttribute("z", bar.getZ(), defaultModel.getZ());
                saveAttribute("xC", bar.getXC(), defaultModel.getXC());
                saveAttribute("yC", bar.getYC(), defaultModel.getYC());
                saveAttribute("group", bar.getGroup(), defaultModel.getGroup());
                saveAttribute("category", bar.getCategory(), defaultModel.getCategory());
                saveAttribute("subgroup", bar.getSubgroup(), defaultModel.getSubgroup());
                saveAttribute("xSys", bar.getXSys(), defaultModel.getXSys());
                saveAttribute("ySys", bar.getYSys(), defaultModel.getYSys());
                saveAttribute("zSys", bar.getZSys(), defaultModel.getZSys());
                saveAttribute("color", bar.getColor(), defaultModel.getColor());
                saveAttribute("pattern", bar.getPattern(), defaultModel.getPattern());
                // barLineStyle is a name of its own, distinct from lineStyle, and must be read
                // back under the same name.
                saveAttribute("barLineStyle", bar.getBarLineStyle(), defaultModel.getBarLineStyle());
                saveAttribute("lineSize", bar.getLineSize(), defaultModel.getLineSize());
                saveAttribute("html", bar.getHtml(), defaultModel.getHtml());
                saveAttribute("when", bar.getWhen(), defaultModel.getWhen());
                return true;
            }
            else
            {
                return false;
            }
        }

        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new Bar supplies the fallbacks. Because the attributes are read before the parent
            // is set, those reads do not depend on the parent.
            Bar bar = new Bar();
            // In this loader the attributes are read before setParent and the base load. In every
            // sibling loader both of those calls come first.
            bar.setX(loadAttribute("x", bar.getX()));
            bar.setY(loadAttribute("y", bar.getY()));
            bar.setZ(loadAttribute("z", bar.getZ()));
            bar.setXC(loadAttribute("xC", bar.getXC()));
            bar.setYC(loadAttribute("yC", bar.getYC()));
            bar.setGroup(loadAttribute("group", bar.getGroup()));
            bar.setCategory(loadAttribute("category", bar.getCategory()));
            bar.setSubgroup(loadAttribute("subgroup", bar.getSubgroup()));
            bar.setXSys(loadAttribute("xSys", bar.getXSys()));
            bar.setYSys(loadAttribute("ySys", bar.getYSys()));
            bar.setZSys(loadAttribute("zSys", bar.getZSys()));
            bar.setColor(loadAttribute("color", bar.getColor()));
            bar.setPattern(loadAttribute("pattern", bar.getPattern()));
            bar.setBarLineStyle(loadAttribute("barLineStyle", bar.getBarLineStyle()));
            bar.setLineSize(loadAttribute("lineSize", bar.getLineSize()));
            bar.setHtml(loadAttribute("html", bar.getHtml()));
            bar.setWhen(loadAttribute("when", bar.getWhen()));

            // The parent link is set only after all sixteen attributes have been read.
            bar.setParent(parent);

            // The base load runs last here, after the Bar attributes.
            super.loadElement(bar, parent);
            // A Bar is returned, which is what the cast in XMLAnnotationData expects.
            return bar;

        }
        XMLBar() {}

        XMLBar(String tag)
        {
            setName(tag);
        }
    }

    /**
     * Serializer for the mixed annotation list. Each entry is written as a child whose tag names
     * its kind. On load the tag picks the serializer, and entries keep the order of the document.
     */
    static class XMLAnnotationData extends XMLViewElement
    {

        boolean saveElement(ReportElement element)
        throws IOException
        {
            // A foreign type returns false, before the list is fetched or anything is written.
            if (element instanceof AnnotationData)
            {
                AnnotationData annotationdata = (AnnotationData) element;

                // The list is raw, so entries are typed only by the cast and instanceof tests
                // below.
                List list = annotationdata.getAnnotationList();
                // The iterator is assigned in the for statement that follows.
                Iterator iter = null;

                // Base data is written before any annotation child, so the children follow the
                // element's own attributes.
                super.saveElement(annotationdata);
                // An empty list writes only the base element. Load then finds no annotation
                // children and returns an empty list.
                if(list.size() > 0)
                {
                	// Entries are written in list order, and that order is what the load side
                	// restores. For example, a list of Label, Push, Bar and Pop writes four
                	// children in that order, and loading them rebuilds the same four-entry list.
                	for(iter = list.iterator();iter.hasNext();)
                	{
                		// Every list entry is assumed to be a ViewElement. Any other type makes
                		// this cast throw ClassCastException.
                		ViewElement obj = (ViewElement)iter.next();

                		// The first instanceof that matches wins. If one of these model types
                		// extends another, the subtype must be tested before its supertype. An
                		// entry that matches none of these types is skipped without any error.
                		if(obj instanceof Bar)
                		{
                			// The tag written here is the exact string the load side compares
                			// against.
                			saveSubelement("Bar", (Bar)obj, XMLBar.class);
                		}
                		else if(obj instanceof Cntl2Txt)
                		{
                			// The tag is "Cntl2Text", not the class name Cntl2Txt. The load side
                			// tests for the same string, and the two must change together.
                			saveSubelement("Cntl2Text", (Cntl2Txt)obj, XMLCntl2Txt.class);
                		}
                		else if(obj instanceof Draw)
                		{
                			// Draw is tested before Draw2Text, and each gets its own tag.
                			saveSubelement("Draw", (Draw)obj, XMLDraw.class);
                		}
                		else if(obj instanceof Draw2Text)
                		{
                			saveSubelement("Draw2Text", (Draw2Text)obj, XMLDraw2Text.class);
                		}
                		else if(obj instanceof Frame)
                		{
                			saveSubelement("Frame", (Frame)obj, XMLFrame.class);
                		}
                		else if(obj instanceof Image)
                		{
                			saveSubelement("Image", (Image)obj, XMLImage.class);
                		}
                		else if(obj instanceof Label)
                		{
                			saveSubelement("Label", (Label)obj, XMLLabel.class);
                		}
                		else if(obj instanceof Marker)
                		{
                			saveSubelement("Marker", (Marker)obj, XMLMarker.class);
                		}
                		else if(obj instanceof Move)
                		{
                			saveSubelement("Move", (Move)obj, XMLMove.class);
                		}
                		else if(obj instanceof Pie)
                		{
                			// Pie is tested before PieCenter and PieXY, and each of the three
                			// writes a different tag.
                			saveSubelement("Pie", (Pie)obj, XMLPie.class);
                		}
                		else if(obj instanceof PieCenter)
                		{
                			saveSubelement("PieCenter", (PieCenter)obj, XMLPieCenter.class);
                		}
                		else if(obj instanceof PieXY)
                		{
                			saveSubelement("PieXY", (PieXY)obj, XMLPieXY.class);
                		}
                		else if(obj instanceof Point)
                		{
                			saveSubelement("Point", (Point)obj, XMLPoint.class);
                		}
                		else if(obj instanceof Polygons)
                		{
                			// Polygons writes its own Vertex children through its serializer, so
                			// those children sit inside this tag and not in the annotation list.
                			saveSubelement("Polygons", (Polygons)obj, XMLPolygons.class);
                		}
                		else if(obj instanceof Pop)
                		{
                			saveSubelement("Pop", (Pop)obj, XMLPop.class);
                		}
                		else if(obj instanceof Push)
                		{
                			saveSubelement("Push", (Push)obj, XMLPush.class);
                		}
                		else if(obj instanceof Swap)
                		{
                			saveSubelement("Swap", (Swap)obj, XMLSwap.class);
                		}
                		else if(obj instanceof Txt2Cntl)
                		{
                			// The tag is "Text2Cntl", not the class name Txt2Cntl. The load side
                			// tests for the same string, and the two must change together.
                			saveSubelement("Text2Cntl", (Txt2Cntl)obj, XMLTxt2Cntl.class);
                		}
                	}
                }
                // True is returned for any AnnotationData, including one whose entries all matched
                // no type.
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Builds an AnnotationData by walking the direct children of the current element, rather
         * than using loadSubelements, because the children are of many kinds mixed in one ordered
         * list.
         */
        ReportElement loadElement(ReportElement parent)
        throws IOException
        {
            // A new AnnotationData is built, and its annotation list receives the loaded entries.
            AnnotationData annotationdata = new AnnotationData();
            // The parent is set before the base load and before any child is built, and the
            // children receive this object as their parent.
            annotationdata.setParent(parent);

            // The base load runs before the children are walked, so the inherited fields are set
            // first.
            super.loadElement(annotationdata, parent);

            // Entries are added straight into the list the AnnotationData holds, so it must not be
            // null.
            List list = annotationdata.getAnnotationList();
            // Only direct children are visited. Vertex elements nested inside a Polygons child are
            // read by that child's own serializer.
            Node annoNodeList = this.getElement().getFirstChild();

            // A null first child means the element has no child nodes, and the list keeps whatever
            // a new AnnotationData holds.
            if(annoNodeList != null)
            {
	            String tagName = null;
	            Node node = null;

	            // The walk follows sibling links from the first child, so children are visited in
	            // document order.
	            for(node = annoNodeList; node != null; node = node.getNextSibling())
	            {
	            	// Whitespace text, comments and other non-element nodes between the
	            	// annotations are skipped, so formatting of the XML has no effect.
	            	if(node.getNodeType() != Node.ELEMENT_NODE)
	            	{
	            		continue;
	            	}

	                // The node name is the tag as written, and it is compared exactly against the
	                // saved tags.
	                tagName = node.getNodeName();
	                // Tags are matched case-sensitively against the names written by saveElement.
	                // An unknown tag is ignored, so the element is dropped without any error.
	                if(tagName.equals("Bar"))
	                {
	                	// The cast holds because XMLBar.loadElement builds a Bar. Each branch
	                	// below pairs its tag with the serializer whose loadElement builds that
	                	// cast type.
	                	list.add((Bar)loadSubelement("Bar", node, XMLBar.class, annotationdata));
	                }
	                else if(tagName.equals("Cntl2Text"))
	                {
	                	// Must match the "Cntl2Text" tag written on save.
	                	list.add((Cntl2Txt)loadSubelement("Cntl2Text", node, XMLCntl2Txt.class, annotationdata));
	                }
	                else if(tagName.equals("Draw"))
	                {
	                	list.add((Draw)loadSubelement("Draw", node, XMLDraw.class, annotationdata));
	                }
	                else if(tagName.equals("Draw2Text"))
	                {
	                	list.add((Draw2Text)loadSubelement("Draw2Text", node, XMLDraw2Text.class, annotationdata));
	                }
	                else if(tagName.equals("Frame"))
	                {
	                	list.add((Frame)loadSubelement("Frame", node, XMLFrame.class, annotationdata));
	                }
	                else if(tagName.equals("Image"))
	                {
	                	list.add((Image)loadSubelement("Image", node, XMLImage.class, annotationdata));
	                }
	                else if(tagName.equals("Label"))
	                {
	                	list.add((Label)loadSubelement("Label", node, XMLLabel.class, annotationdata));
	                }
	                else if(tagName.equals("Marker"))
	                {
	                	list.add((Marker)loadSubelement("Marker", node, XMLMarker.class, annotationdata));
	                }
	                else if(tagName.equals("Move"))
	                {
	                	list.add((Move)loadSubelement("Move", node, XMLMove.class, annotationdata));
	                }
	                else if(tagName.equals("Pie"))
	                {
	                	list.add((Pie)loadSubelement("Pie", node, XMLPie.class, annotationdata));
	                }
	                else if(tagName.equals("PieCenter"))
	                {
	                	list.add((PieCenter)loadSubelement("PieCenter", node, XMLPieCenter.class, annotationdata));
	                }
	                else if(tagName.equals("PieXY"))
	                {
	                	list.add((PieXY)loadSubelement("PieXY", node, XMLPieXY.class, annotationdata));
	                }
	                else if(tagName.equals("Point"))
	                {
	                	list.add((Point)loadSubelement("Point", node, XMLPoint.class, annotationdata));
	                }
	                else if(tagName.equals("Polygons"))
	                {
	                	// A Polygons child is loaded as a whole by its serializer, including its
	                	// nested Vertex elements.
	                	list.add((Polygons)loadSubelement("Polygons", node, XMLPolygons.class, annotationdata));
	                }
	                else if(tagName.equals("Pop"))
	                {
	                	list.add((Pop)loadSubelement("Pop", node, XMLPop.class, annotationdata));
	                }
	                else if(tagName.equals("Push"))
	                {
	                	list.add((Push)loadSubelement("Push", node, XMLPush.class, annotationdata));
	                }
	                else if(tagName.equals("Swap"))
	                {
	                	list.add((Swap)loadSubelement("Swap", node, XMLSwap.class, annotationdata));
	                }
	                else if(tagName.equals("Text2Cntl"))
	                {
	                	// Must match the "Text2Cntl" tag written on save.
	                	list.add((Txt2Cntl)loadSubelement("Text2Cntl", node, XMLTxt2Cntl.class, annotationdata));
	                }
	            }
            }
            // The returned list holds the recognised children in document order, and unknown tags
            // leave no trace in it.
            return annotationdata;
        }

        /**
         * The no-argument form leaves the element name unset here.
         */
        XMLAnnotationData() {}

        XMLAnnotationData(String tag)
        {
            // The tag constructor names the element through setName.
            setName(tag);
        }
    }

}
