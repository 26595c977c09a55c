package com.ralnoro.report.models.xml;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.AnnotationAssociations;
import com.ralnoro.report.models.graph.Axes;
import com.ralnoro.report.models.graph.AxesOlap;
import com.ralnoro.report.models.graph.Categorization;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartAreaList;
import com.ralnoro.report.models.graph.ChartList;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.RoleList;
import com.ralnoro.report.models.graph.Values;
import com.ralnoro.report.models.graph.Wall;
import com.ralnoro.report.models.graph.Walls;

import java.io.IOException;

/**
 * Maps graph model elements (roles, categorizations, chart areas, walls) to and from XML. Each
 * nested class handles one element type: saveElement writes it, and loadElement rebuilds a fresh
 * model object under a given parent.
 */
class XMLGraph extends XMLVisualElement {
    
    /**
     * Lazily filled cache of nested handler classes, resolved by binary name through class$ on
     * first use. Each reference checks for null and assigns in the same expression, so later uses
     * skip the lookup. The "$" names must match the nested class names exactly or the lookup
     * fails.
     */
    static Class class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociations;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLRole;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLCategorization;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLValues;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLChartArea;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLWalls;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLLine2;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLChartList;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLAxes;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLAxesOlap;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLWall;
    static Class class$com$sas$report$models$xml$XMLGraph$XMLFill;
    
    static class XMLRole extends XMLViewElement {
        
        XMLRole() {}
        XMLRole(String name) {
            setName(name);
        }
        
        /**
         * Returns false without writing anything when the element is not a Role, so the caller can
         * try another handler. Common view attributes are written first, then the Role attributes,
         * then the optional Categorization child.
         */
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Role)) {
                return false;
            }    
            
            Role el = (Role)element;
            // A default-constructed Role supplies the baseline for each attribute. Keep it a plain
            // new instance so the defaults stay in step with what loadElement starts from.
            Role dummy = new Role();
            
            super.saveElement(el);
            saveAttribute("variable", el.getVariableID(), dummy.getVariableID());
            saveAttribute("type", el.getRoleType(), dummy.getRoleType());
            saveAttribute("sasFormat", el.getSasFormat(), dummy.getSasFormat());
            saveAttribute("missingEnabled", el.getMissingEnabled(), dummy.getMissingEnabled());
            saveAttribute("otherEnabled", el.getOtherEnabled(), dummy.getOtherEnabled());
            saveAttribute("otherLabel", el.getOtherLabel(), dummy.getOtherLabel());
            saveAttribute("otherType", el.getOtherType(), dummy.getOtherType());
            saveAttribute("otherValue", el.getOtherValue(), dummy.getOtherValue());
            saveAttribute("sortOrder", el.getSortOrder(), dummy.getSortOrder());
            saveAttribute("statistic", el.getStatistic(), dummy.getStatistic());
            saveSubelement("Categorization", el.getCategorization(), class$com$sas$report$models$xml$XMLGraph$XMLCategorization != null ? class$com$sas$report$models$xml$XMLGraph$XMLCategorization : (class$com$sas$report$models$xml$XMLGraph$XMLCategorization = class$("com.ralnoro.report.models.xml.XMLGraph$XMLCategorization")));
            return true;
        }

        /**
         * Attributes are read before the parent link and the common view data are applied. Each
         * read falls back to the value a new Role already holds, so a missing attribute leaves
         * that default in place.
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            Role el = new Role();
            
            el.setVariableID(loadAttribute("variable", el.getVariableID()));
            el.setRoleType(loadAttribute("type", el.getRoleType()));
            el.setSasFormat(loadAttribute("sasFormat", el.getSasFormat()));
            el.setMissingEnabled(loadAttribute("missingEnabled", el.getMissingEnabled()));
            el.setOtherEnabled(loadAttribute("otherEnabled", el.getOtherEnabled()));
            el.setOtherLabel(loadAttribute("otherLabel", el.getOtherLabel()));
            el.setOtherType(loadAttribute("otherType", el.getOtherType()));
            el.setOtherValue(loadAttribute("otherValue", el.getOtherValue()));
            el.setSortOrder(loadAttribute("sortOrder", el.getSortOrder()));
            el.setStatistic(loadAttribute("statistic", el.getStatistic()));
            
            el.setParent(parent);
            super.loadElement(el, parent);
            // The Categorization child is loaded with this Role as its parent, which keeps the
            // tree links consistent.
            el.setCategorization((Categorization)loadSubelement("Categorization", class$com$sas$report$models$xml$XMLGraph$XMLCategorization != null ? class$com$sas$report$models$xml$XMLGraph$XMLCategorization : (class$com$sas$report$models$xml$XMLGraph$XMLCategorization = class$("com.ralnoro.report.models.xml.XMLGraph$XMLCategorization")), el));

  
            return el;
            
        }
    }
    
    static class XMLRoleList extends XMLViewElement {
        
        XMLRoleList() {}
        XMLRoleList(String name) {
            setName(name);
        }
        
        /**
         * Writes only the Role children. super.saveElement is not called here, so no common view
         * attributes are written for a RoleList, even though loadElement still reads them back
         * through super.loadElement.
         */
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof RoleList)) {
                return false;
            }    
            
            RoleList el = (RoleList)element;
            saveSubelements("Role", el.getRoles(), class$com$sas$report$models$xml$XMLGraph$XMLRole != null ? class$com$sas$report$models$xml$XMLGraph$XMLRole : (class$com$sas$report$models$xml$XMLGraph$XMLRole = class$("com.ralnoro.report.models.xml.XMLGraph$XMLRole")));
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            RoleList el = new RoleList();
            el.setParent(parent);
            super.loadElement(el, parent);
            // Loaded roles are appended to the list the new RoleList already owns, so any roles it
            // starts with stay in front of them.
            el.getRoles().addAll(loadSubelements("Role", class$com$sas$report$models$xml$XMLGraph$XMLRole != null ? class$com$sas$report$models$xml$XMLGraph$XMLRole : (class$com$sas$report$models$xml$XMLGraph$XMLRole = class$("com.ralnoro.report.models.xml.XMLGraph$XMLRole")), el));
            return el;
            
        }
    }
    static class XMLCategorization extends XMLViewElement {
        
        XMLCategorization() {}
        XMLCategorization(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Categorization)) {
                return false;
            }    
            
            Categorization el = (Categorization)element;
            Categorization dummy = new Categorization();
            
            super.saveElement(el);
            saveAttribute("type", el.getCategorizationType(), dummy.getCategorizationType());
            // numberOfLevels is kept as a short in the model. See the narrowing cast in
            // loadElement.
            saveAttribute("numberOfLevels", el.getNumberOfLevels(), dummy.getNumberOfLevels());
            saveAttribute("minimumRange", el.getMinimumRange(), dummy.getMinimumRange());
            saveAttribute("maximumRange", el.getMaximumRange(), dummy.getMaximumRange());
            saveAttribute("interval", el.getInterval(), dummy.getInterval());
            saveAttribute("dateTimeUnit", el.getDateTimeUnit(), dummy.getDateTimeUnit());
            // Midpoint values are written under the tag "MidpointValues", and loadElement must
            // read them back with the same tag.
            saveSubelement("MidpointValues", el.getMidpointValues(), class$com$sas$report$models$xml$XMLGraph$XMLValues != null ? class$com$sas$report$models$xml$XMLGraph$XMLValues : (class$com$sas$report$models$xml$XMLGraph$XMLValues = class$("com.ralnoro.report.models.xml.XMLGraph$XMLValues")));
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Categorization el = new Categorization();
            
            el.setCategorizationType(loadAttribute("type", el.getCategorizationType()));
            // The loaded value is narrowed to short, so a stored number outside the short range,
            // such as 40000, wraps to -25536.
            el.setNumberOfLevels((short) loadAttribute("numberOfLevels", el.getNumberOfLevels()));
            el.setMinimumRange(loadAttribute("minimumRange", el.getMinimumRange()));
            el.setMaximumRange(loadAttribute("maximumRange", el.getMaximumRange()));
            el.setInterval(loadAttribute("interval", el.getInterval()));
            el.setDateTimeUnit(loadAttribute("dateTimeUnit", el.getDateTimeUnit()));
            
            el.setParent(parent);
            super.loadElement(el, parent);
            el.setMidpointValues((Values)loadSubelement("MidpointValues", class$com$sas$report$models$xml$XMLGraph$XMLValues != null ? class$com$sas$report$models$xml$XMLGraph$XMLValues : (class$com$sas$report$models$xml$XMLGraph$XMLValues = class$("com.ralnoro.report.models.xml.XMLGraph$XMLValues")), el));
            return el;
            
        }
    }
    
    static class XMLChartAreaList extends XMLViewElement {
        
        XMLChartAreaList() {}
        XMLChartAreaList(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof ChartAreaList)) {
                return false;
            }    
            
            ChartAreaList el = (ChartAreaList)element;
            // Writes the common view attributes, then the single ChartArea child. Unlike RoleList
            // and Walls, this list wraps exactly one child.
            super.saveElement(el);
            saveSubelement("ChartArea", el.getChartArea(), class$com$sas$report$models$xml$XMLGraph$XMLChartArea != null ? class$com$sas$report$models$xml$XMLGraph$XMLChartArea : (class$com$sas$report$models$xml$XMLGraph$XMLChartArea = class$("com.ralnoro.report.models.xml.XMLGraph$XMLChartArea")));
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            ChartAreaList el = new ChartAreaList();
            el.setParent(parent);
            super.loadElement(el, parent);
            // Only one ChartArea is read back, matching the single child that saveElement writes.
            el.setChartArea((ChartArea)loadSubelement("ChartArea", class$com$sas$report$models$xml$XMLGraph$XMLChartArea != null ? class$com$sas$report$models$xml$XMLGraph$XMLChartArea : (class$com$sas$report$models$xml$XMLGraph$XMLChartArea = class$("com.ralnoro.report.models.xml.XMLGraph$XMLChartArea")), el));
            return el;
            
        }
    }
    
    static class XMLChartArea extends XMLViewElement {
        
        XMLChartArea() {}
        XMLChartArea(String name) {
            setName(name);
        }
        
        /**
         * Child order here is Walls, ChartBorderLine, Charts, Axes, AxesOlap,
         * AnnotationAssociations. loadElement reads them in the same order, so keep the two lists
         * aligned when adding a child.
         */
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof ChartArea)) {
                return false;
            }    
            
            ChartArea el = (ChartArea)element;
            ChartArea dummy = new ChartArea();
            
            super.saveElement(el);           
            saveAttribute("orientation", el.getOrientation(), dummy.getOrientation());
            saveSubelement("Walls", el.getWalls(), class$com$sas$report$models$xml$XMLGraph$XMLWalls != null ? class$com$sas$report$models$xml$XMLGraph$XMLWalls : (class$com$sas$report$models$xml$XMLGraph$XMLWalls = class$("com.ralnoro.report.models.xml.XMLGraph$XMLWalls")));
            saveSubelement("ChartBorderLine", el.getChartBorderLine(), class$com$sas$report$models$xml$XMLGraph$XMLLine2 != null ? class$com$sas$report$models$xml$XMLGraph$XMLLine2 : (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")));
            // The chart list is stored under the tag "Charts", not under its class name. Loading
            // depends on this same tag.
            saveSubelement("Charts", el.getChartList(), class$com$sas$report$models$xml$XMLGraph$XMLChartList != null ? class$com$sas$report$models$xml$XMLGraph$XMLChartList : (class$com$sas$report$models$xml$XMLGraph$XMLChartList = class$("com.ralnoro.report.models.xml.XMLGraph$XMLChartList")));
            saveSubelement("Axes", el.getAxes(), class$com$sas$report$models$xml$XMLGraph$XMLAxes != null ? class$com$sas$report$models$xml$XMLGraph$XMLAxes : (class$com$sas$report$models$xml$XMLGraph$XMLAxes = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxes")));
            saveSubelement("AxesOlap", el.getAxesOlap(), class$com$sas$report$models$xml$XMLGraph$XMLAxesOlap != null ? class$com$sas$report$models$xml$XMLGraph$XMLAxesOlap : (class$com$sas$report$models$xml$XMLGraph$XMLAxesOlap = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxesOlap")));
            saveSubelement("AnnotationAssociations", el.getAnnotationAssociations(), class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociations != null ? class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociations : (class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociations = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAnnotationAssociations")));
            return true;
        }

        /**
         * Unlike the other handlers, this one applies the parent link and common view data before
         * reading orientation. Each child is created with this ChartArea as its parent.
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            ChartArea el = new ChartArea();
            el.setParent(parent);
            super.loadElement(el, parent);
            
            el.setOrientation(loadAttribute("orientation", el.getOrientation()));
            el.setWalls((Walls)loadSubelement("Walls", class$com$sas$report$models$xml$XMLGraph$XMLWalls != null ? class$com$sas$report$models$xml$XMLGraph$XMLWalls : (class$com$sas$report$models$xml$XMLGraph$XMLWalls = class$("com.ralnoro.report.models.xml.XMLGraph$XMLWalls")), el));
            el.setChartBorderLine((Line)loadSubelement("ChartBorderLine", class$com$sas$report$models$xml$XMLGraph$XMLLine2 != null ? class$com$sas$report$models$xml$XMLGraph$XMLLine2 : (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")), el));
            el.setChartList((ChartList)loadSubelement("Charts", class$com$sas$report$models$xml$XMLGraph$XMLChartList != null ? class$com$sas$report$models$xml$XMLGraph$XMLChartList : (class$com$sas$report$models$xml$XMLGraph$XMLChartList = class$("com.ralnoro.report.models.xml.XMLGraph$XMLChartList")), el));
            el.setAxes((Axes)loadSubelement("Axes", class$com$sas$report$models$xml$XMLGraph$XMLAxes != null ? class$com$sas$report$models$xml$XMLGraph$XMLAxes : (class$com$sas$report$models$xml$XMLGraph$XMLAxes = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxes")), el));
            el.setAxesOlap((AxesOlap)loadSubelement("AxesOlap", class$com$sas$report$models$xml$XMLGraph$XMLAxesOlap != null ? class$com$sas$report$models$xml$XMLGraph$XMLAxesOlap : (class$com$sas$report$models$xml$XMLGraph$XMLAxesOlap = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxesOlap")), el));
            el.setAnnotationAssociations((AnnotationAssociations)loadSubelement("AnnotationAssociations", class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociations != null ? class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociations : (class$com$sas$report$models$xml$XMLGraph$XMLAnnotationAssociations = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAnnotationAssociations")), el));
            return el;
            
        }
    }
    
    static class XMLWalls extends XMLViewElement {
        
        XMLWalls() {}
        XMLWalls(String name) {
            setName(name);
        }
        
        /**
         * Only the Wall children are written. As with RoleList, the common view attributes are
         * skipped on save but still read on load.
         */
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Walls)) {
                return false;
            }    
            
            Walls el = (Walls)element;
            saveSubelements("Wall", el.getWalls(), class$com$sas$report$models$xml$XMLGraph$XMLWall != null ? class$com$sas$report$models$xml$XMLGraph$XMLWall : (class$com$sas$report$models$xml$XMLGraph$XMLWall = class$("com.ralnoro.report.models.xml.XMLGraph$XMLWall")));
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Walls el = new Walls();
            el.setParent(parent);
            super.loadElement(el, parent);
            // Loaded walls are appended to the existing list of the new Walls object.
            el.getWalls().addAll(loadSubelements("Wall", class$com$sas$report$models$xml$XMLGraph$XMLWall != null ? class$com$sas$report$models$xml$XMLGraph$XMLWall : (class$com$sas$report$models$xml$XMLGraph$XMLWall = class$("com.ralnoro.report.models.xml.XMLGraph$XMLWall")), el));
            return el;
            
        }
    }
    
    static class XMLWall extends XMLViewElement {
        
        XMLWall() {}
        XMLWall(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Wall)) {
                return false;
            }    
            
            Wall el = (Wall)element;
            Wall dummy = new Wall();
            
            super.saveElement(el);
            // Each attribute is compared against a freshly built Wall, so only values that differ
            // from a new instance's defaults are compared as changed.
            saveAttribute("isTransparent", el.isTransparent(), dummy.isTransparent());
            // The default passed here is the inverse of a fresh Wall's value, unlike every other
            // attribute in this file. So wallVisible is compared against the opposite of the
            // default. Loading reads it against the plain default, so save and load do not mirror
            // each other for this attribute.
            saveAttribute("wallVisible", el.getWallVisible(), !dummy.getWallVisible());
            saveSubelement("Background", el.getBackground(), class$com$sas$report$models$xml$XMLGraph$XMLFill != null ? class$com$sas$report$models$xml$XMLGraph$XMLFill : (class$com$sas$report$models$xml$XMLGraph$XMLFill = class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill")));
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Wall el = new Wall();
            
            // These reads use a new Wall's values as fallbacks, so a missing attribute keeps the
            // constructor default.
            el.setTransparent(loadAttribute("isTransparent", el.isTransparent()));
            el.setWallVisible(loadAttribute("wallVisible", el.getWallVisible()));
            
            el.setParent(parent);
            super.loadElement(el, parent);
            el.setBackground((Fill)loadSubelement("Background", class$com$sas$report$models$xml$XMLGraph$XMLFill != null ? class$com$sas$report$models$xml$XMLGraph$XMLFill : (class$com$sas$report$models$xml$XMLGraph$XMLFill = class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill")), el));
            
            return el;
            
        }
    }
}
