/*
 * Models a report section as a node in a tree of nested sections, each with a header, body,
 * footer, page setup, table of contents and include reference. Child sections live in a list that
 * reparents a section when it is added. The navigation methods walk the tree in document order
 * (pre-order), using the view's section list for top-level sections. Header, body and footer are
 * created on first get, and each single-element setter detaches the element it replaces. Prompt
 * values and entities come from this section's data selection and from the visual elements of this
 * section and every section below it.
 */
package com.ralnoro.report.models;

import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Section extends DataViewElement
{
	/**
	 * Constructor for elements that use inherited assets
	 * 
	 */
	public Section(){
	}

	/**
	 * Keeps each child section under one parent. Adding a section that belongs to another Section
	 * first removes it from that section's list, then points its parent at this section.
	 */
	private final class SectionList extends ReportElementList
	{
		/**
		 * Add a section at the given index
		 */
		public void add(int index, Object element)
		{
			// The cast rejects anything that is not a ReportElement before the list changes. The
			// later cast to Section means only sections can be added.
			Object o = (ReportElement)element;
			/*
			 * If the section has some other parent, remove it
			 * from that parent and add as our own member
			 */
			ReportElement re = ((ReportElement)o).getParent();
			// Only a different Section parent is detached. If the parent is this section or is not
			// a Section, the element is simply reparented.
			if ((re != null) && (re != Section.this) && (re instanceof Section ))
			{
				Section srcS = (Section) re;
				((ReportElement)o).setParent(null);
				// Removing it through the old parent's list keeps the section from appearing in
				// two sections' lists at once.
				List tempList = srcS.getSections ();
				tempList.remove (element);
			}
			((Section)o).setParent(Section.this);
			super.add (index, o);
		}
	}

	/**
	 * True only when nothing precedes this section in document order, meaning it is the first
	 * top-level section in the view.
	 */
	public boolean isFirst() {
		return (getPrevious() == null);
	}

	/**
	 * True when this section has no children and no later sibling, either here or under any of its
	 * ancestors.
	 */
	public boolean isLast() {
		return (getNext() == null);
	}
	
	/**
	 * Pre-order successor: the first child if there is one, otherwise the next sibling of this
	 * section or of the nearest ancestor that has one. Example: with A holding A1 and A2 and
	 * followed by B, A2.getNext() finds no sibling, climbs to A and returns B.
	 */
	public Section getNext() {
		if (!getSections().isEmpty()) {
			return (Section)getSections().get(0);
		}
		else {
			Section next = getNextSibling();
			Section parent = this;
			// Climbs one ancestor per pass and ends with null once a top-level section without a
			// later sibling is passed.
			while (next == null && (parent = parent.getParentSection()) != null) {
				next = parent.getNextSibling();
			}
			return next;
		}
	}


	/**
	 * Pre-order predecessor. With no previous sibling it is the parent section, which is null for
	 * a top-level section. Otherwise it is the deepest last descendant of the previous sibling.
	 * Example: if B follows A, A's last child is A2 and A2's last child is A2x, then
	 * B.getPrevious() returns A2x.
	 */
	public Section getPrevious() {
		Section prevSection = getPreviousSibling();
		if (prevSection == null) {
			return getParentSection();
		}
		else {
			Section temp = prevSection;
			// Descends through last children until it reaches a section that has none.
			do {
				Section lastChild = temp.getLastChild();
				if (lastChild == null) {
					return temp;
				}
				else {
					temp = lastChild;
				}
			} while (true);
		}
	}

	private Section getLastChild() {
		List children  = getSections();
		if (children.isEmpty()) {
			return null;
		}
		else {
			return (Section)children.get(children.size() - 1);
		}
	}
	/**
	 * Siblings are the parent section's children, or the view's section list for a top-level
	 * section, which is reached through the owning report.
	 */
	public Section getNextSibling() {
		List children;
		if (getParentSection() == null) {
			children = this.getSASReport().getView().getSections();
		}
		else {
			children = this.getParentSection().getSections();
		}
		int indexOf = children.indexOf(this);
		// Returns null when this section is the last entry of its list.
		if (indexOf + 1 < children.size()) {
			return (Section)children.get(indexOf + 1);
		}
		else {
			return null;
		}
	}
		
	public Section getPreviousSibling() {
		List children;
		if (getParentSection() == null) {
			children = this.getSASReport().getView().getSections();
		}
		else {
			children = this.getParentSection().getSections();
		}
		int indexOf = children.indexOf(this);
		// Returns null when this section is the first entry of its list.
		if (indexOf - 1 >= 0) {
			return (Section)children.get(indexOf - 1);
		}
		else {
			return null;
		}
	}

	/**
	 * Counts every section below the given list, not the list's owner. The loop bound is the
	 * list's own size, taken before the recursive counts are added. Example: two children, the
	 * first with three children of its own, gives 2 + 3 + 0 = 5.
	 */
	private int countSections(List sections) {
		int count = sections.size();
		for (int i = 0, maxi = count  ; i < maxi ; i++) {
			count += countSections(((Section)sections.get(i)).getSections());
		}
		return count;
	}

	/**
	 * Number of descendant sections, excluding this one.
	 */
	public int countSections(){
		if (this == null) {
			return 0;
		}
		else {
			return countSections (getSections());
		}
	}

	/**
	 * The live child list: adding to it reparents the added section.
	 */
	public List getSections()
	{
		return _sections;
	}

	/**
	 * Null for a top-level section, whose parent is not a Section.
	 */
	public Section getParentSection()
	{
		ReportElement re = getParent ();
		if (re instanceof Section)
			return (Section)re;
		return null;
	}
	
	/**
	 * Single-owner handoff. If the current page setup belongs to another section, that section's
	 * reference is cleared before the page setup is detached, and the new one is then attached
	 * here. Passing null only detaches the current one.
	 */
	public void setPageSetup(PageSetup pageSetup)
	{
		if (_pageSetup != null)
		{
			if (_pageSetup.getParent() != this)
			{
				Section sect = (Section) _pageSetup.getParent();
				_pageSetup.setParent (null);
				// The parent is cleared before this call, so the other section does not recurse
				// back to this one for the same object.
				if (sect != null) sect.setPageSetup (null);
			}
			_pageSetup.setParent (null);
		}
		_pageSetup = pageSetup;
		if (_pageSetup != null)
			_pageSetup.setParent(this);
	}

	public PageSetup getPageSetup()
	{
		return _pageSetup;
	}

	/**
	 * Same single-owner handoff as setPageSetup.
	 */
	public void setHeader(Header header)
	{
		if (_header != null)
		{
			if (_header.getParent() != this)
			{
				Section sect = (Section) _header.getParent();
				_header.setParent (null);
				if (sect != null) sect.setHeader (null);
			}
			_header.setParent (null);
		}
		_header = header;
		if (_header != null)
			_header.setParent(this);
	}

	/**
	 * Creates an empty header on first use, so this never returns null, and from then on the
	 * header appears in getChildren.
	 */
	public Header getHeader()
	{
		if (_header == null)
		{
			_header = new Header();
			_header.setParent(this);
		}
		return _header;
	}

	/**
	 * Same single-owner handoff as setPageSetup.
	 */
	public void setBody(Body body)
	{
		if (_body != null)
		{
			if (_body.getParent() != this)
			{
				Section sect = (Section) _body.getParent();
				_body.setParent (null);
				if (sect != null) sect.setBody (null);
			}
			_body.setParent (null);
		}
		_body = body;
		if (_body != null)
			_body.setParent(this);
	}

	/**
	 * Creates an empty body on first use, like getHeader.
	 */
	public Body getBody()
	{
		if (_body == null)
		{
			_body = new Body();
			_body.setParent(this);
		}
		return _body;
	}

	/**
	 * Same single-owner handoff as setPageSetup.
	 */
	public void setFooter(Footer footer)
	{
		if (_footer != null)
		{
			if (_footer.getParent() != this)
			{
				Section sect = (Section) _footer.getParent();
				_footer.setParent (null);
				if (sect != null) sect.setFooter (null);
			}
			_footer.setParent (null);
		}
		_footer = footer;
		if (_footer != null)
			_footer.setParent(this);
	}

	/**
	 * Creates an empty footer on first use, like getHeader.
	 */
	public Footer getFooter()
	{
		if (_footer == null)
		{
			_footer = new Footer();
			_footer.setParent(this);
		}
		return _footer;
	}
	
	/**
	 * Unlike header, body and footer, the TOC is not created on demand and may be null.
	 */
	public TOC getTOC() {
		return _toc;
	}
	
	public void setTOC(TOC toc) {
		if (_toc != null)
		{
			if (_toc.getParent() != this)
			{
				Section sect = (Section) _toc.getParent();
				_toc.setParent (null);
				if (sect != null) sect.setTOC (null);
			}
			_toc.setParent (null);
		}
		_toc = toc;
		if (_toc != null)
			_toc.setParent(this);
	}


	/**
	 * Sets a reference to an Include element associated with this section --
	 * set by unmarshaler during a read.
	 * For a write application, the Include should not
	 * be set by caller, as it will be added by the marshaler  
	 */
	public void setIncludeReference(Include include)
	{
		// Same single-owner handoff as setPageSetup, applied to the include.
		if (_include != null)
		{
			if (_include.getParent() != this)
			{
				Section sect = (Section) _include.getParent();
				_include.setParent (null);
				if (sect != null) sect.setIncludeReference (null); //stop any recursions here
			}
			_include.setParent (null);
		}
		_include = include;
		if (_include != null) _include.setParent(this);
	}

	public Include getIncludeReference (){
		return _include;
	}
	
	 /**
	  * Collects SASProcessSection descendants depth-first, each one listed before its own
	  * descendants. This section itself is not included.
	  */
	 public List getSASProcessSections() {
		 ArrayList sps = new ArrayList ();
		 for (int i = 0; i< _sections.size(); i++) {
			 Object o =  _sections.get(i);
			 if (o instanceof SASProcessSection) sps.add ( (SASProcessSection) o);
			 // Recurses into every child, whether or not it is a SASProcessSection.
			 List subsps = ((Section)o).getSASProcessSections ();
			 sps.addAll (subsps);
		 }
		 return sps;
	 }
	 
	 /**
	  * Only the body is searched, not the header or footer. Because the body is null-checked
	  * rather than fetched, no empty body is created here.
	  */
	 public List getSASProcessContainers () {
		 ArrayList sps = new ArrayList ();
		 if (_body != null) {
			 List visuals = _body.getVisualElements ();
			 for (int i = 0; i< visuals.size(); i++) {
				 Object o =  visuals.get(i);
				 if (o instanceof SASProcessContainer) sps.add ( (VisualElement) o);
			 }
		 }
		 for (int i = 0; i< _sections.size(); i++) {
			 Object o =  _sections.get(i);
			 List subsps = ((Section)o).getSASProcessContainers ();
			 sps.addAll (subsps);
		 }
		 return sps;
	 }
	 /**
	  * Collects the prompt values of this section and of the visual elements
	  * in this section and the sections under it.
	  * 
	  * @return a map of the owning element to its prompt values
	  */
	 public Map getPromptValuesMap() throws AttributeSetException, RemoteException {
		 Map outMap = new HashMap();
		 
		 // A SASProcessSection reports only its own prompt values. Its visual elements and
		 // subsections are not visited.
		 if (this instanceof SASProcessSection) {
			 SASProcessSection sps = (SASProcessSection) this;
			 PromptValuesInterface promtValues = sps.getPromptValues();
			 outMap.put(sps, promtValues);
		 
		 }
		 else {
			 // The section gets an entry only when its data resolves to a DataSelection.
			 DataSelection sectionDs = extractDataSelection (this);
			 if (sectionDs != null )
			 {
				 PromptValuesInterface sectionPromptValues = extractPromptValues (sectionDs) ;
				 outMap.put(this, sectionPromptValues);
			 }
			 
			 //retrieve all visual elements, in this section and those under it
			 List veList = extractVisualElementsRecursively (this);
			 
			 //populate the map
			 Iterator veItor = veList.iterator();
			 while (veItor.hasNext()) {
				 
				 VisualElement visualElement = (VisualElement)veItor.next();
				 
				 // Containers give their own prompt values. Other elements give values only when
				 // their data resolves to a DataSelection.
				 if (visualElement instanceof SASProcessContainer) {
					 SASProcessContainer spc = (SASProcessContainer) visualElement;
					 PromptValuesInterface promptValues = spc.getPromptValues();
					 outMap.put(spc, promptValues);
				 }
				 else {
					 DataSelection veDs = extractDataSelection (visualElement);
					 if (veDs != null)
					 {
						 PromptValuesInterface vePromptValues = extractPromptValues (veDs) ;
						 outMap.put(visualElement, vePromptValues);
					 }
				 }
			 }
		 }
		 return outMap;
	 }
	 
	 /**
	  * Uses the same traversal and keys as getPromptValuesMap, but maps each element to its
	  * entity.
	  */
	 public Map getPromptEntities() throws AttributeSetException, RemoteException{
		 Map outMap=new HashMap();
		 if (this instanceof SASProcessSection) {
			 SASProcessSection sps = (SASProcessSection) this;
			 EntityInterface entity = sps.getEntity();
			 outMap.put (sps, entity);
		 }
		 else {
			 DataSelection sectionDs = extractDataSelection (this);
			 if (sectionDs != null ) {
				 EntityInterface sectionEntity = extractEntity (sectionDs);
				 outMap.put(this, sectionEntity);
			 }
			 List veList = extractVisualElementsRecursively (this);
			 Iterator veItor = veList.iterator();
			 EntityInterface entity;
			 while (veItor.hasNext()) {
				VisualElement visualElement = (VisualElement)veItor.next();
				if (visualElement instanceof SASProcessContainer) {
					 SASProcessContainer spc = (SASProcessContainer) visualElement;
					 entity=spc.getEntity();
					 outMap.put(spc, entity);
				}
				else {
					DataSelection veDs = extractDataSelection(visualElement);
					if (veDs!=null) {
						EntityInterface veEntity=extractEntity(veDs);
						outMap.put(visualElement, veEntity);
					}
				}
			 }
		 }
		 return outMap;
	 
	 }

	 /**
	  * Uses the header, body and footer getters, so each section it visits gets any missing part
	  * created empty. The result lists this section's elements first, then each subsection's,
	  * depth-first.
	  */
	 private List extractVisualElementsRecursively(Section section) {
		List list = new ArrayList();
		list.addAll (section.getHeader().getVisualElements());
		list.addAll (section.getBody().getVisualElements());
		list.addAll (section.getFooter().getVisualElements());
		Iterator subItor = section.getSections().iterator();
		while (subItor.hasNext()) {
			list.addAll (extractVisualElementsRecursively ((Section) subItor.next()));
		}
		return list;
	}

	
	
	 
	/**
	 * Returns the first business query when the data is IQData and that query is a DataSelection.
	 * Otherwise it returns null, including when a MetadataException is caught and printed.
	 */
	private DataSelection extractDataSelection(DataViewElement dve) {
		try {
			DataElement de = dve.getData();
			if (!(de instanceof IQData)) return null;
			IQData iqData = (IQData)de; 
			BusinessQuery bq = iqData.getBusinessQuery (0);
			if (!(bq instanceof DataSelection)) return null;
			return (DataSelection)bq;
		} catch (MetadataException e) {
			//should not happen!
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Look-through selections contribute only their non-inherited entity.
	 */
	private EntityInterface extractEntity(DataSelection ds){
		if(ds instanceof LookThroughDataSelection){
			LookThroughDataSelection ltds = (LookThroughDataSelection)ds;
			return ltds.getNonInheritedEntity();
		}
		return ds.getEntity();
	}
		
	/**
	 * Look-through selections are asked with a false argument, while others use the no-argument
	 * getter.
	 */
	private PromptValuesInterface extractPromptValues(DataSelection ds) {
		if (ds instanceof LookThroughDataSelection) {
			LookThroughDataSelection ltds = (LookThroughDataSelection)ds;
			return ltds.getPromptValues(false);
		}
		else 
			return ds.getPromptValues();
	}

	public String getApplicationName() {
		return _applicationName;
	}
	
	public void setApplicationName (String applicationName) {
		_applicationName = applicationName;
	}
	
	 
	/**
	 * Child order: inherited children, header, subsections, body, footer, page setup, TOC.
	 */
	public List getChildren() {
		List kids = super.getChildren();
		
		appendToList (kids, _header);
		appendToList (kids, _sections);
		appendToList (kids, _body);
		appendToList (kids, _footer);
		appendToList (kids, _pageSetup);
		appendToList (kids, _toc);

		return kids;
	}
	
	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}


	private List _sections = new SectionList();
	private Header _header;
	private Body _body;
	private Footer _footer;
	private PageSetup _pageSetup;
	private Include _include;
	private TOC _toc;
	private String _applicationName;
	private String _label;
	
}
