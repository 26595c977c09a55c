/*
 * A tree of group panel models that holds prompt component models and nested group models, and
 * sets itself as the parent of each child it adds. The locale and the embedding properties panel
 * are looked up through the chain of parents. filterContents prunes each level with the two
 * overridable filter hooks, filtering each subgroup before deciding whether to drop it. It then
 * marks a group hidden when that group is not modal and PromptComponentUtil finds no visible
 * parameter in it.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Default group panel model holding prompt components and sub groups.
 *
 * A non-modal group without visible parameters is marked hidden when its contents are filtered.
 */
public class DefaultWRSGroupPanelModel implements WRSGroupPanelModelInterface
 {
	/**
	 * The parent link; when it is set, locale and embedding panel lookups are sent to the parent
	 * first.
	 */
	private PromptGroupPanelModelInterface _parentGroupModel;

	/**
	 * Read only while there is no parent, so in practice only the root group's value is used.
	 */
	private PromptPropertiesPanelModelInterface _embeddingPanelModel;

	private List _subGroupModels = ListFactory.newList();

	private List _promptComponentModels = ListFactory.newList();

	/**
	 * A null locale means the group inherits one.
	 */
	private Locale _locale;

	private String _label = null;

	/**
	 * Set only through setHidden, which in this class is called only by filterContents.
	 */
	private boolean _isHidden = false;

	protected DefaultWRSGroupPanelModel()
	 {
		this( null);
	}

	protected DefaultWRSGroupPanelModel( Locale locale)
	 {
		_locale = locale;
	}

	public String getLabel()
	 {
		return _label;
	}

	public void setLabel( String label)
	 {
		_label = label;
	}

	public boolean isHiddenGroup()
	 {
		return _isHidden;
	}

	protected void setHidden( boolean isHidden)
	 {
		_isHidden = isHidden;
	}

	/**
	 * Resolution order is own locale, then parent, then embedding panel, then the JVM default;
	 * e.g. a child with a null locale under a parent holding Locale.FRENCH returns FRENCH.
	 */
	public Locale getLocale()
	 {
		if( _locale != null)
			return _locale;

		PromptGroupPanelModelInterface parent = getParentGroupModel();

		if( parent != null)
			return parent.getLocale();

		PromptPropertiesPanelModelInterface promptPanelModel = getEmbeddingPropertiesPanelModel();

		if( promptPanelModel != null)
			return promptPanelModel.getLocale();

		return Locale.getDefault();
	}

	public PromptGroupPanelModelInterface getParentGroupModel()
	 {
		return _parentGroupModel;
	}

	public void setParentGroupModel( WRSGroupPanelModelInterface parentGroupModel)
	 {
		_parentGroupModel = parentGroupModel;
	}

	/**
	 * The parent takes precedence, so a nested group ignores its own _embeddingPanelModel even if
	 * it was set.
	 */
	public PromptPropertiesPanelModelInterface getEmbeddingPropertiesPanelModel()
	 {
		PromptGroupPanelModelInterface parent = getParentGroupModel();

		if( parent != null)
			return parent.getEmbeddingPropertiesPanelModel();

		return _embeddingPanelModel;
	}

	public void setEmbeddingPropertiesPanelModel( PromptPropertiesPanelModelInterface panelModel)
	 {
		_embeddingPanelModel = panelModel;
	}

	public List getPromptComponentModels()
	 {
		return ListFactory.newList( _promptComponentModels);
	}

	/**
	 * Membership is tested with contains (equals), so a duplicate is ignored and its parent link
	 * is left unchanged.
	 */
	public void addPromptComponentModel( DefaultWRSPromptComponentModel promptComponentModel)
	 {
		if( !_promptComponentModels.contains( promptComponentModel))
		 {
			promptComponentModel.setParentGroupModel( this);
			_promptComponentModels.add( promptComponentModel);
		}
	}

	public void addPromptComponentModels( Collection promptComponentModels)
	 {
		if( CommonUtils.isEmpty( promptComponentModels))
			return;

		Iterator modelItor = promptComponentModels.iterator();

		// A null or empty collection returns early; an element that is not a
		// DefaultWRSPromptComponentModel throws ClassCastException, and the elements added before
		// it stay added.
		while( modelItor.hasNext())
			addPromptComponentModel( (DefaultWRSPromptComponentModel)modelItor.next());
	}

	protected boolean removePromptComponentModel( DefaultWRSPromptComponentModel promptComponentModel)
	 {
		if( _promptComponentModels.contains( promptComponentModel))
		 {
			// The child's parent link is cleared before removal; false is returned when the model
			// is absent.
			promptComponentModel.setParentGroupModel( null);
			return _promptComponentModels.remove( promptComponentModel);
		}

		return false;
	}

	public void clearPromptComponentModels()
	 {
		// Unlike removePromptComponentModel, clearing leaves the parent links of the dropped
		// components in place.
		_promptComponentModels.clear();
	}

	public List getSubGroupModels()
	 {
		return ListFactory.newList( _subGroupModels);
	}

	public void addSubGroupModel( WRSGroupPanelModelInterface groupModel)
	 {
		if( !_subGroupModels.contains( groupModel))
		 {
			groupModel.setParentGroupModel( this);
			_subGroupModels.add( groupModel);
		}
	}

	public void addSubGroupModels( Collection subGroupModels)
	 {
		if( CommonUtils.isEmpty( subGroupModels))
			return;

		Iterator modelItor = subGroupModels.iterator();

		while( modelItor.hasNext())
			addSubGroupModel( (WRSGroupPanelModelInterface)modelItor.next());
	}

	protected boolean removeSubGroupModel( WRSGroupPanelModelInterface groupModel)
	 {
		if( _subGroupModels.contains( groupModel))
		 {
			groupModel.setParentGroupModel( null);
			return _subGroupModels.remove( groupModel);
		}

		return false;
	}

	public void clearSubGroupModels()
	 {
		_subGroupModels.clear();
	}

	/**
	 * Both modal checks are false here, so the label shows unless a subclass overrides them.
	 */
	public boolean isGroupLabelVisible()
	 {
		return !isModalGroup() && !isModalChoiceGroup();
	}

	public boolean isResetToDefaultsOptionVisible()
	 {
		// Counts only direct prompt components; a group that holds only subgroups returns false.
		return !CommonUtils.isEmpty( getPromptComponentModels());
	}

	public boolean isModalChoiceGroup()
	 {
		return false;
	}

	public boolean isModalGroup()
	 {
		return false;
	}

	public boolean isTransparentGroup()
	 {
		return false;
	}

	public String getModalChoiceGroupValue()
	 {
		return null;
	}

	public List getModalGroups( PromptComponentModelInterface promptComponent)
	 {
		return Collections.EMPTY_LIST;
	}

	/**
	 * Removal goes through the iterator so that the list can shrink during the loop without a
	 * ConcurrentModificationException; removed children keep their parent link.
	 */
	public void filterContents()
	 {
		if( !CommonUtils.isEmpty( _promptComponentModels))
		 {
			Iterator pcItor = _promptComponentModels.iterator();

			while( pcItor.hasNext())
			 {
				DefaultWRSPromptComponentModel pc = (DefaultWRSPromptComponentModel)pcItor.next();

				if( filter( pc))
					pcItor.remove();
			}
		}

		if( !CommonUtils.isEmpty( _subGroupModels))
		 {
			Iterator sgItor = _subGroupModels.iterator();

			while( sgItor.hasNext())
			 {
				WRSGroupPanelModelInterface groupModel = (WRSGroupPanelModelInterface)sgItor.next();

				// The subgroup is filtered first so that filter(groupModel) judges its already
				// pruned contents and hidden flag.
				groupModel.filterContents();

				if( filter( groupModel))
					sgItor.remove();
			}
		}

		// Runs after pruning, so the check sees only the remaining children; nothing here sets the
		// flag back to false.
		if( !isModalChoiceGroup() && !isModalGroup() && !PromptComponentUtil.hasVisibleParameter( this, true))
			setHidden( true);
	}

	/**
	 * Both hooks return false, so this class itself removes nothing during filterContents.
	 */
	protected boolean filter( DefaultWRSPromptComponentModel promptComponent)
	 {
		return false;
	}

	protected boolean filter( WRSGroupPanelModelInterface groupModel)
	 {
		return false;
	}
}
