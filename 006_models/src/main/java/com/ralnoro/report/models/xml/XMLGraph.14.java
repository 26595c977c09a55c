package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Detail;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Values;

import java.io.IOException;

/**
 * A helper class for loading and saving graph elements.
 */
class XMLGraph extends XMLVisualElement
{
	
    /**
     * Reads and writes a Pie element: scalar settings as attributes, nested parts as named
     * subelements.
     */
    static class XMLPie extends XMLViewElement
    {
    	XMLPie()
    	{
    		
    	}
    	
		XMLPie(String elementName)
    	{
    		setName(elementName); 
    	}
    	
		/**
		 * Returns false without writing anything when the element is not a Pie, so a caller can
		 * try another handler.
		 */
		boolean saveElement(ReportElement element) throws IOException
    	{
    		if (!(element instanceof Pie)) return false;
    		
    		Pie p = (Pie)element;
    		// A freshly constructed Pie supplies the default for each attribute, so every
    		// saveAttribute call compares against what loadElement would start from.
    		Pie dp = new Pie();   		
    		// Inherited view attributes are written before the pie-specific ones.
    		super.saveElement(p);
    		saveAttribute("chartData", p.getChartData(), dp.getChartData());
    		saveAttribute("across", p.getAcross(), dp.getAcross());
    		saveAttribute("direction", p.getDirection(), dp.getDirection());
    		saveAttribute("down", p.getDown(), dp.getDown());
    		saveAttribute("showGroupHeadings", p.getShowGroupHeadings(), dp.getShowGroupHeadings());
    		saveAttribute("showResponseHeading", p.getShowResponseHeading(), dp.getShowResponseHeading());
    		saveAttribute("showSubgroupHeading", p.getShowSubgroupHeading(), dp.getShowSubgroupHeading());
    		saveAttribute("holeSize", p.getHoleSize(), dp.getHoleSize());
    		saveAttribute("useJapaneseStyle", p.getUseJapaneseStyle(), dp.getUseJapaneseStyle());
    		saveAttribute("labelPosition", p.getLabelPosition(), dp.getLabelPosition());
    		saveAttribute("matchColor", p.getMatchColor(), dp.getMatchColor());
    		saveAttribute("percentLabelPosition", p.getPercentLabelPosition(), dp.getPercentLabelPosition());
    		saveAttribute("pieHeight", p.getPieHeight(), dp.getPieHeight());
    		saveAttribute("pieSize", p.getPieSize(), dp.getPieSize());
    		saveAttribute("useProportionalPies", p.getUseProportionalPies(), dp.getUseProportionalPies());
    		saveAttribute("sliceLabelPosition", p.getSliceLabelPosition(), dp.getSliceLabelPosition());
    		saveAttribute("groupLabelPosition", p.getGroupLabelPosition(), dp.getGroupLabelPosition());
    		saveAttribute("sortOrder", p.getSortOrder(), dp.getSortOrder());
    		saveAttribute("startAngle", p.getStartAngle(), dp.getStartAngle());
    		saveAttribute("styleBy", p.getStyleBy(), dp.getStyleBy());
    		saveAttribute("tiltAngle", p.getTiltAngle(), dp.getTiltAngle());
    		saveAttribute("isTransparent", p.isTransparent(), dp.isTransparent());
    		saveAttribute("subgroupLabelPosition", p.getSubgroupLabelPosition(), dp.getSubgroupLabelPosition());
    		saveAttribute("otherColor", p.getOtherColor(), dp.getOtherColor());
    		saveAttribute("stack", p.getStack(), dp.getStack());
    		// Several subelements are saved with different helper classes than loadElement reads
    		// them with (XMLText2 against XMLText, XMLLine2 against XMLLine, XMLExplodeValues and
    		// XMLInvisibleValues against XMLValues); a change to one side must keep the two
    		// formats compatible.
    		saveSubelement("Detail", p.getDetail(), XMLDetail.class);
    		saveSubelement("DonutLabel", p.getDonutLabel(), XMLText2.class);
    		saveSubelement("ExplodeValues", p.getExplodeValues(), XMLExplodeValues.class);
    		saveSubelement("Fill", p.getFill(), XMLFill.class);
    		saveSubelement("GroupLabels", p.getGroupLabels(), XMLText2.class);
    		saveSubelement("InvisibleValues", p.getInvisibleValues(), XMLInvisibleValues.class);
    		saveSubelement("Labels", p.getLabels(), XMLText2.class);
    		saveSubelement("Outline", p.getOutline(), XMLLine2.class);
    		return true;
   		}
   		
		/**
		 * Each attribute falls back to the value the new Pie already holds, so an absent attribute
		 * leaves the constructor default in place.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException
    	{
    		Pie p = new Pie();
    		p.setChartData(loadAttribute("chartData", p.getChartData()));
    		// The narrowing cast keeps only the low 16 bits, so a stored value outside the short
    		// range, such as 40000, comes back as -25536.
    		p.setAcross((short)loadAttribute("across", p.getAcross()));
    		p.setDirection(loadAttribute("direction", p.getDirection()));
    		p.setDown((short)loadAttribute("down", p.getDown()));
    		p.setShowGroupHeadings(loadAttribute("showGroupHeadings", p.getShowGroupHeadings()));
    		p.setShowResponseHeading(loadAttribute("showResponseHeading", p.getShowResponseHeading()));
    		p.setShowSubgroupHeading(loadAttribute("showSubgroupHeading", p.getShowSubgroupHeading()));
    		p.setHoleSize(loadAttribute("holeSize", p.getHoleSize()));
    		p.setUseJapaneseStyle(loadAttribute("useJapaneseStyle", p.getUseJapaneseStyle()));
    		p.setLabelPosition(loadAttribute("labelPosition", p.getLabelPosition()));
    		p.setMatchColor(loadAttribute("matchColor", p.getMatchColor()));
    		p.setPercentLabelPosition(loadAttribute("percentLabelPosition", p.getPercentLabelPosition()));
    		p.setPieHeight(loadAttribute("pieHeight", p.getPieHeight()));
    		p.setPieSize(loadAttribute("pieSize", p.getPieSize()));
    		p.setUseProportionalPies(loadAttribute("useProportionalPies", p.getUseProportionalPies()));
    		p.setSliceLabelPosition(loadAttribute("sliceLabelPosition", p.getSliceLabelPosition()));
    		p.setGroupLabelPosition(loadAttribute("groupLabelPosition", p.getGroupLabelPosition()));
    		p.setSortOrder(loadAttribute("sortOrder", p.getSortOrder()));
    		p.setStartAngle(loadAttribute("startAngle", p.getStartAngle()));
    		p.setStyleBy(loadAttribute("styleBy", p.getStyleBy()));
    		p.setTiltAngle(loadAttribute("tiltAngle", p.getTiltAngle()));
    		p.setTransparent(loadAttribute("isTransparent", p.isTransparent()));
    		p.setSubgroupLabelPosition(loadAttribute("subgroupLabelPosition", p.getSubgroupLabelPosition()));
    		p.setOtherColor(loadAttribute("otherColor", p.getOtherColor()));
    		p.setStack(loadAttribute("stack", p.getStack()));
    		// The parent is set before the inherited attributes and the subelements are loaded,
    		// and each subelement is handed this pie as its own parent.
    		p.setParent(parent);
    		super.loadElement(p, parent);
    		// Subelements are looked up by the same names saveElement writes, so renaming one side
    		// alone drops that part when reloading.
    		p.setDetail((Detail)loadSubelement("Detail", XMLDetail.class, p));
    		p.setDonutLabel((Text)loadSubelement("DonutLabel", XMLText.class, p));
    		p.setExplodeValues((Values)loadSubelement("ExplodeValues", XMLValues.class, p));
    		p.setFill((Fill)loadSubelement("Fill", XMLFill.class, p));
    		p.setGroupLabels((Text)loadSubelement("GroupLabels", XMLText.class, p));
    		p.setInvisibleValues((Values)loadSubelement("InvisibleValues", XMLValues.class, p));
    		p.setLabels((Text)loadSubelement("Labels", XMLText.class, p));
    		p.setOutline((Line)loadSubelement("Outline", XMLLine.class, p));
    		return p;
    	}   
    	
    }
    
}
