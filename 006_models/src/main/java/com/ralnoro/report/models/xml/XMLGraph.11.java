package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Interpolation;
import com.ralnoro.report.models.graph.InterpolationList;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Map;
import com.ralnoro.report.models.graph.MapBar;
import com.ralnoro.report.models.graph.Text;

import java.io.IOException;
import java.util.List;

/**
 * Serializers for map and interpolation graph elements, each nested under XMLViewElement.
 */
class XMLGraph extends XMLVisualElement {
    static class XMLMap extends XMLViewElement {
        XMLMap() {
        }

        XMLMap(String label) {
            setName(label);
        }

        @Override
        boolean saveElement(ReportElement element) throws IOException {
            // Returning false tells the caller this serializer does not handle the element, so
            // nothing is written for it.
            if (!(element instanceof Map)) {
                return false;
            }
            Map item = (Map) element;
            // A freshly constructed Map supplies the starting value of each attribute. loadElement
            // falls back to the same getters on a new Map, so save and load share one set of
            // defaults.
            Map nullMap = new Map();
            // Common view attributes are written before the map-specific ones.
            super.saveElement(item);
            saveAttribute("chartData", item.getChartData(), nullMap.getChartData());
            saveAttribute("styleBy", item.getStyleBy(), nullMap.getStyleBy());
            saveAttribute("isTransparent", item.isTransparent(), nullMap.isTransparent());
            saveAttribute("minExtrusion", item.getMinExtrusion(), nullMap.getMinExtrusion());
            saveAttribute("maxExtrusion", item.getMaxExtrusion(), nullMap.getMaxExtrusion());
            saveAttribute("invertValues", item.getInvertValues(), nullMap.getInvertValues());
            // Child elements are written under fixed tag names. loadElement must ask for the same
            // names, Outline through Values, or the children are not found.
            saveSubelement("Outline", item.getOutline(), XMLLine.class);
            saveSubelement("EmptyOutline", item.getEmptyOutline(), XMLLine.class);
            saveSubelement("MapBar", item.getMapBar(), XMLMapBar.class);
            saveSubelement("Fill", item.getFill(), XMLFill.class);
            saveSubelement("NoDataFill", item.getNoDataFill(), XMLFill.class);
            saveSubelement("Labels", item.getLabels(), XMLText.class);
            saveSubelement("Values", item.getValues(), XMLText.class);
            return true;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            // Each attribute is read with the new Map's current value as the fallback, so an
            // absent attribute leaves the constructor value in place.
            Map map = new Map();
            map.setChartData(loadAttribute("chartData", map.getChartData()));
            map.setStyleBy(loadAttribute("styleBy", map.getStyleBy()));
            map.setTransparent(loadAttribute("isTransparent", map.isTransparent()));
            map.setMaxExtrusion(loadAttribute("maxExtrusion", map.getMaxExtrusion()));
            map.setMinExtrusion(loadAttribute("minExtrusion", map.getMinExtrusion()));
            map.setInvertValues(loadAttribute("invertValues", map.getInvertValues()));
            // The parent and base view attributes are set before any child is loaded, so each
            // child is created with this map already linked to its parent.
            map.setParent(parent);
            super.loadElement(map, parent);
            map.setOutline((Line) loadSubelement("Outline", XMLLine.class, map));
            map.setEmptyOutline((Line) loadSubelement("EmptyOutline", XMLLine.class, map));
            map.setMapBar((MapBar) loadSubelement("MapBar", XMLMapBar.class, map));
            map.setFill((Fill) loadSubelement("Fill", XMLFill.class, map));
            map.setNoDataFill((Fill) loadSubelement("NoDataFill", XMLFill.class, map));
            map.setValues((Text) loadSubelement("Values", XMLText.class, map));
            map.setLabels((Text) loadSubelement("Labels", XMLText.class, map));
            return map;
        }
    }


    static class XMLInterpolation extends XMLViewElement {
        XMLInterpolation() {
        }

        XMLInterpolation(String label) {
            setName(label);
        }

        @Override
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Interpolation)) {
                return false;
            }
            Interpolation interpolation = (Interpolation) element;
            // A fresh Interpolation supplies the starting value compared with each attribute, as
            // in XMLMap.
            Interpolation nullInterpolation = new Interpolation();
            super.saveElement(interpolation);
            saveAttribute("type", interpolation.getInterpolationType(), nullInterpolation.getInterpolationType());
            saveAttribute("value", interpolation.getValue(), nullInterpolation.getValue());
            saveAttribute("degree", interpolation.getDegree(), nullInterpolation.getDegree());
            saveAttribute("sortData", interpolation.getSortData(), nullInterpolation.getSortData());
            saveAttribute("useParametric", interpolation.getUseParametric(), nullInterpolation.getUseParametric());
            saveAttribute("showNeedles", interpolation.getShowNeedles(), nullInterpolation.getShowNeedles());
            saveAttribute("regressionType", interpolation.getRegressionType(), nullInterpolation.getRegressionType());
            saveAttribute("forceIntercept", interpolation.getForceIntercept(), nullInterpolation.getForceIntercept());
            saveAttribute("confidenceLevel", interpolation.getConfidenceLevel(), nullInterpolation.getConfidenceLevel());
            saveAttribute("confidenceType", interpolation.getConfidenceType(), nullInterpolation.getConfidenceType());
            saveAttribute("percentage", interpolation.getPercentage(), nullInterpolation.getPercentage());
            saveAttribute("showJoined", interpolation.getShowJoined(), nullInterpolation.getShowJoined());
            saveAttribute("stepPlacement", interpolation.getStepPlacement(), nullInterpolation.getStepPlacement());
            saveAttribute("isFilled", interpolation.isFilled(), nullInterpolation.isFilled());
            saveAttribute("showEquation", interpolation.getShowEquation(), nullInterpolation.getShowEquation());
            return true;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            // Attributes are read into a new Interpolation, and its constructor values are used
            // when an attribute is absent.
            Interpolation interpolation = new Interpolation();
            interpolation.setInterpolationType(loadAttribute("type", interpolation.getInterpolationType()));
            interpolation.setValue(loadAttribute("value", interpolation.getValue()));
            // The loaded value is narrowed to short. Outside the short range it wraps rather than
            // failing, so 70000 would become 4464 (70000 - 65536).
            interpolation.setDegree((short) loadAttribute("degree", interpolation.getDegree()));
            interpolation.setSortData(loadAttribute("sortData", interpolation.getSortData()));
            interpolation.setUseParametric(loadAttribute("useParametric", interpolation.getUseParametric()));
            interpolation.setShowNeedles(loadAttribute("showNeedles", interpolation.getShowNeedles()));
            interpolation.setRegressionType(loadAttribute("regressionType", interpolation.getRegressionType()));
            interpolation.setForceIntercept(loadAttribute("forceIntercept", interpolation.getForceIntercept()));
            // Narrowed to short as for degree, and it wraps the same way when out of range.
            interpolation.setConfidenceLevel((short) loadAttribute("confidenceLevel", interpolation.getConfidenceLevel()));
            interpolation.setConfidenceType(loadAttribute("confidenceType", interpolation.getConfidenceType()));
            // Narrowed to short as for degree, and it wraps the same way when out of range.
            interpolation.setPercentage((short) loadAttribute("percentage", interpolation.getPercentage()));
            interpolation.setShowJoined(loadAttribute("showJoined", interpolation.getShowJoined()));
            interpolation.setStepPlacement(loadAttribute("stepPlacement", interpolation.getStepPlacement()));
            interpolation.setFilled(loadAttribute("isFilled", interpolation.isFilled()));
            interpolation.setShowEquation(loadAttribute("showEquation", interpolation.getShowEquation()));
            // The parent is set before base view attributes are loaded, matching the order in
            // XMLMap.
            interpolation.setParent(parent);
            super.loadElement(interpolation, parent);
            return interpolation;
        }
    }


    static class XMLInterpolationList extends XMLViewElement {
        XMLInterpolationList() {
        }

        XMLInterpolationList(String label) {
            setName(label);
        }

        @Override
        boolean saveElement(ReportElement element) throws IOException {
            // Returning false tells the caller this serializer does not handle the element.
            if (!(element instanceof InterpolationList)) {
                return false;
            }
            InterpolationList list = (InterpolationList) element;
            List items = list.getInterpolations();
            // An empty list writes no Interpolation children. On load this gives back an empty
            // list.
            if (items.size() > 0) {
                // Each entry is written as its own Interpolation child through XMLInterpolation.
                saveSubelements("Interpolation", items, XMLInterpolation.class);
            }
            return true;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            InterpolationList list = new InterpolationList();
            // The parent is set before the children load, so each Interpolation receives this list
            // as its parent.
            list.setParent(parent);
            super.loadElement(list, parent);
            // Loaded entries are appended to the list held by the new InterpolationList, in the
            // order loadSubelements returns them.
            list.getInterpolations().addAll(loadSubelements("Interpolation", XMLInterpolation.class, list));
            return list;
        }
    }
}
