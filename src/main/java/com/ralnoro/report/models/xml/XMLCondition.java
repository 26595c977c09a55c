/*
 * Maps the conditional part of the report model to XML and back. A Conditions node holds Condition
 * nodes, each Condition and each If holds lists of Choose and If children, and a Choose holds When
 * branches plus one Otherwise. In every class, saveElement checks the element type, lets the base
 * class write the shared data and then writes the children through saveSubelements or
 * saveSubelement. loadElement builds a new model object, sets its parent, lets the base class read
 * the shared data and then attaches children found by tag name. Because an If can contain further
 * If and Choose nodes, the structure is recursive.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.conditions.Choose;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.conditions.Otherwise;
import com.ralnoro.report.models.conditions.When;
import com.ralnoro.report.models.text.Text;

import java.io.IOException;

class XMLCondition extends XMLReportElement
{

	/**
	 * Attribute name under which If elements store and read their nestedElementAlign value.
	 */
	public static final String NESTED_ELEMENT_ALIGN = "nestedElementAlign";

	public static final String NESTED_ELEMENT_POSITION = "nestedElementPosition";

	XMLCondition()
	{
	}

	XMLCondition(String elementName)
	{
		setName(elementName);
	}

	/**
	 * Returns false and writes nothing when the element is not a Condition, so a caller can hand
	 * it any ReportElement; otherwise the base data goes first, then all Choose children, then all
	 * If children.
	 */
	boolean saveElement(ReportElement reportElement) throws IOException
	{
		boolean saved = false;
		if (reportElement instanceof Condition)
		{
			Condition condition = (Condition) reportElement;
			super.saveElement(condition);
			Condition dcondition = new Condition();

			saveSubelements("Choose", condition.getChooseList(),
					XMLChoose.class);

			saveSubelements("If", condition.getIfList(),
					XMLIf.class);

			saved = true;
		}
		return saved;
	}

	/**
	 * Always returns a new Condition; children are read in the order they are written, Choose
	 * before If, and are appended to the lists the new Condition already holds.
	 */
	ReportElement loadElement(ReportElement parentReportElement) throws IOException
	{

		Condition condition = new Condition();
		condition.setParent(parentReportElement);
		super.loadElement(condition, parentReportElement);

		condition.getChooseList().addAll(
				loadSubelements("Choose", XMLChoose.class,
						condition));

		condition.getIfList().addAll(
				loadSubelements("If", XMLIf.class, condition));

		return condition;

	}

	/**
	 * Top-level holder whose only children are Condition nodes, each written and read through
	 * XMLCondition.
	 */
	static class XMLConditions extends XMLReportElement
	{
		XMLConditions()
		{
		}

		XMLConditions(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement reportElement) throws IOException
		{
			boolean saved = false;
			if (reportElement instanceof Conditions)
			{
				Conditions conditions = (Conditions) reportElement;
				super.saveElement(conditions);

				saveSubelements("Condition", conditions.getConditionList(), XMLCondition.class);
				saved = true;
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parentReportElement) throws IOException
		{

			Conditions conditions = new Conditions();
			conditions.setParent(parentReportElement);
			super.loadElement(conditions, parentReportElement);

			conditions.getConditionList().addAll(
					loadSubelements("Condition",
							XMLCondition.class, conditions));

			return conditions;

		}
	}

	/**
	 * Conditional branch that, unlike Condition, extends XMLViewElement and adds its own test,
	 * nested position and alignment attributes and at most one visual element.
	 */
	static class XMLIf extends XMLViewElement
	{
		XMLIf()
		{
		}

		XMLIf(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement reportElement) throws IOException
		{
			boolean saved = false;
			if (reportElement instanceof If)
			{
				If ifElement = (If) reportElement;
				If difElement = new If();
				// Each attribute is paired with the value a newly constructed If holds, and all
				// three are written before the base data and before any child element.
				saveAttribute("test", ifElement.getTest(), difElement.getTest());
				saveAttribute(NESTED_ELEMENT_POSITION, ifElement.getnestedElementPosition(), difElement.getnestedElementPosition());
				saveAttribute(NESTED_ELEMENT_ALIGN, ifElement.getnestedElementAlign(), difElement.getnestedElementAlign());

				super.saveElement(ifElement);

				saveSubelements("Choose", ifElement.getChooseList(),
						XMLChoose.class);
				saveSubelements("If", ifElement.getIfList(), XMLIf.class);

				// Only Image and Text visual elements are written; any other VisualElement type,
				// or none, adds no child here.
				VisualElement ve = ifElement.getVisualElement();
				if (ve instanceof Image)
					saveSubelement("Image", ve, XMLImage.class);
				else if (ve instanceof Text)
					saveSubelement("Text", ve, XMLText.class);

				saved = true;
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parentReportElement) throws IOException
		{

			If iif = new If();
			// The getters on the freshly built If supply the second argument for each attribute
			// read.
			iif.setTest(loadAttribute("test", iif.getTest()));
			iif.setnestedElementPosition(loadAttribute(NESTED_ELEMENT_POSITION, iif.getnestedElementPosition()));
			iif.setnestedElementAlign(loadAttribute(NESTED_ELEMENT_ALIGN, iif.getnestedElementAlign()));

			iif.setParent(parentReportElement);
			super.loadElement(iif, parentReportElement);

			iif.getChooseList().addAll(
					loadSubelements("Choose", XMLChoose.class,
							iif));

			iif.getIfList().addAll(loadSubelements("If", XMLIf.class, iif));

			// An Image child is tried first and Text only when no Image was found; when neither
			// exists, the cast passes null through and the If is left with no visual element.
			ReportElement ve = loadSubelement("Image", XMLImage.class, iif);
			if (ve == null)
				ve = loadSubelement("Text", XMLText.class, iif);
			iif.setVisualElement((VisualElement) ve);

			return iif;
		}
	}

	/**
	 * Multi-way choice made of a list of When branches followed by one Otherwise branch.
	 */
	static class XMLChoose extends XMLReportElement
	{
		XMLChoose()
		{
		}

		XMLChoose(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement reportElement) throws IOException
		{
			boolean saved = false;
			if (reportElement instanceof Choose)
			{
				Choose choose = (Choose) reportElement;
				super.saveElement(choose);

				saveSubelements("When", choose.getWhenList(),
						XMLWhen.class);

				saveSubelement("Otherwise", choose.getOtherwise(),
						XMLOtherwise.class);

				saved = true;
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parentReportElement) throws IOException
		{

			Choose choose = new Choose();
			choose.setParent(parentReportElement);
			super.loadElement(choose, parentReportElement);

			choose.getWhenList().addAll(
					loadSubelements("When", XMLWhen.class, choose));

			// If loadSubelement returns null here, the cast on the next line passes it through
			// unchanged.
			ReportElement o = loadSubelement("Otherwise", XMLOtherwise.class, choose);

			choose.setOtherwise((Otherwise) o);

			return choose;

		}
	}

	/**
	 * Branch of a Choose that adds only a test expression to the view data handled by
	 * XMLViewElement; it writes and reads no child elements of its own.
	 */
	static class XMLWhen extends XMLViewElement
	{
		XMLWhen()
		{
		}

		XMLWhen(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement reportElement) throws IOException
		{
			boolean saved = false;
			if (reportElement instanceof When)
			{
				When when = (When) reportElement;
				When dwhen = new When();
				// The test value is paired with the one a new When holds, and it is written before
				// the base data.
				saveAttribute("test", when.getTest(), dwhen.getTest());
				super.saveElement(when);

				saved = true;
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parentReportElement) throws IOException
		{

			When when = new When();
			when.setTest(loadAttribute("test", when.getTest()));
			when.setParent(parentReportElement);
			super.loadElement(when, parentReportElement);

			return when;
		}
	}

	/**
	 * Fallback branch of a Choose with no attributes or children of its own; all work is left to
	 * XMLViewElement.
	 */
	static class XMLOtherwise extends XMLViewElement
	{
		XMLOtherwise()
		{
		}

		XMLOtherwise(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement reportElement) throws IOException
		{
			boolean saved = false;
			if (reportElement instanceof Otherwise)
			{
				Otherwise otherwise = (Otherwise) reportElement;
				super.saveElement(otherwise);
				saved = true;
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parentReportElement) throws IOException
		{

			Otherwise otherwise = new Otherwise();
			otherwise.setParent(parentReportElement);
			super.loadElement(otherwise, parentReportElement);

			return otherwise;
		}
	}

}
