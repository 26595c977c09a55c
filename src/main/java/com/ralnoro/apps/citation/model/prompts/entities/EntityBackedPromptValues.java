package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeGroupInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityConverter;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * ============================================================================
 * EntityBackedPromptValues - a PromptValues lookalike that sits on top of an
 * EntityInterface instance.  This let's us plug into the promptbeans
 * infrastructure.
 * ============================================================================
 */
public class EntityBackedPromptValues extends PromptValues
{
  private EntityInterface _backingEntity;
  private Map _entityToPvArticles;
  private Map _pvToEntityArticles;


  /**
   * Create a new EntityBackedPromptValues instance.
   */
  public EntityBackedPromptValues(EntityInterface entity)
  {
    // Two maps link prompt objects with entity objects in both directions. They are filled while
    // initialize builds the prompt tree, so they must exist before it runs.
    _entityToPvArticles = new HashMap();
    _pvToEntityArticles = new HashMap();
    _backingEntity = entity;
    initialize();
  }

  /**
   * Pull out the entity that backs this collection.
   *
   * @return  The entity that backs this collection.
   */
  private EntityInterface _getBackingEntity()
  {
    return _backingEntity;
  }

  /**
   * Initialize the instance - suck in the entity's attribute group,
   * descriptors, copy over attribute values.
   *
   */
  private void initialize()
  {
    // Both maps are cleared so a fresh build starts with no old links left in them.
    _entityToPvArticles.clear();
    _pvToEntityArticles.clear();

    PromptGroupInterface rootGroup = null;
    try
    {
      EntityInterface backingEntity = _getBackingEntity();
      AttributeGroupInterface rootAttributeGroup =
        backingEntity.getAttributeGroup();

      if (rootAttributeGroup != null)
      {
        rootGroup = _toPromptGroup(rootAttributeGroup);
      }
    }
    catch (Exception exc)
    {
      rootGroup = new PromptGroup();
    }

    // An entity with no attribute group also ends up with an empty root group.
    if (rootGroup == null)
    {
      rootGroup = new PromptGroup();
    }

    setPromptGroup(rootGroup, true);

    // Values are copied only after the prompt group is set, because setPromptValue relies on the
    // definitions that group registered.
    _captureEntityValues(rootGroup);
  }

  /**
   * Copy over the entity's values into the prompt values instance.
   *
   * @param  rootGroup  The prompt values instance's root group to transfer
   * values into.
   */
  private void _captureEntityValues(PromptGroupInterface rootGroup)
  {
    Collection promptDefinitions = rootGroup.getPromptDefinitions(true);
    if (!CommonUtils.isEmpty(promptDefinitions))
    {
      for ( Iterator pItor = promptDefinitions.iterator();
            pItor.hasNext(); )
      {
        PromptDefinitionInterface promptDefinition = (PromptDefinitionInterface)pItor.next();
        // This is null for any definition not created by _toPromptDefinition. The getName call
        // then throws, and the catch below skips that prompt.
        AttributeDescriptorInterface promptDescriptor = _lookupDescriptor(promptDefinition);

        try
        {
          // Unassigned attributes are skipped, so their prompts keep whatever default the parent
          // sets.
          if (_getBackingEntity().isAttributeAssigned(promptDescriptor.getName()))
          {
            Object entityValue = _getBackingEntity().getAttribute(promptDescriptor.getName());
            // This calls the override below, which writes the normalized value straight back into
            // the entity.
            setPromptValue(promptDefinition, entityValue);
          }
        }
        catch (Exception exc)
        {
          // Didn't get a value so skip it, but report the error
          exc.printStackTrace();
        }
      }
    }
  }


  /* (non-Javadoc)
   * @see com.ralnoro.prompts.PromptValues#setPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface, java.lang.Object)
   */
  public void setPromptValue(PromptDefinitionInterface promptDefinition, Object value) throws InvalidPromptValueException
  {
    // Ok, well, for starters, let the parent get this set in and normalized
    super.setPromptValue(promptDefinition, value);

    Object normedPvValue = null;
    try
    {
      // The value is read back after the parent stores it, so the entity gets the parent's
      // normalized form rather than the raw input.
      normedPvValue = getPromptValue(promptDefinition);
      AttributeDescriptorInterface descriptor = _lookupDescriptor(promptDefinition);
      _getBackingEntity().setAttribute(descriptor.getName(), normedPvValue);
    }
    catch (Exception exc)
    {
      // Wrap it in our current exception type
      throw new InvalidPromptValueException(promptDefinition, normedPvValue, null, /*rule*/null);
    }
  }
  /**
   * Do an article-of-clothing lookup on the descriptor.
   *
   * @param  promptDefinition The prompt to match against.
   *
   * @return Returns the descriptor that coordinates with the prompt
   * if it exists, otherwise returns null
   */
  private AttributeDescriptorInterface _lookupDescriptor(PromptDefinitionInterface promptDefinition)
  {
    // Returns null for unknown definitions; callers then fail on getName.
    if (_pvToEntityArticles.containsKey(promptDefinition))
    {
      return (AttributeDescriptorInterface)_pvToEntityArticles.get(promptDefinition);
    }

    return null;
  }

  /**
   * Create a prompt definition matching the input descriptor.
   *
   * @param  descriptor The prompt to convert.
   *
   * @return Returns a prompt build off the input descriptor.
   */
  private PromptDefinitionInterface _toPromptDefinition(AttributeDescriptorInterface descriptor)
  {
    PromptDefinitionInterface promptDefinition =
      EntityConverter.DEFAULT_INSTANCE.newPromptDefinition(descriptor, /*boundTo*/null);
    // Both directions are recorded so each prompt definition can find its descriptor and each
    // descriptor its prompt.
    _pvToEntityArticles.put(promptDefinition, descriptor);
    _entityToPvArticles.put(descriptor, promptDefinition);
    return promptDefinition;
  }

  /**
   * Create a new prompt group with the same group character as the
   * attribute group.
   *
   * @param  attributeGroup   Attribute group to create a prompt group anolog
   * for
   *
   * @return  The newly created prompt group.
   */
  private PromptGroupInterface _toPromptGroup(AttributeGroupInterface attributeGroup)
  {
    PromptGroupInterface promptGroup = new PromptGroup();

    // Tee up the labels
    Map agLabels = attributeGroup.getLabels();
    if (agLabels != null && !agLabels.isEmpty())
    {
      Object key = null;
      for ( Iterator keyItor = agLabels.keySet().iterator();
            keyItor.hasNext(); )
      {
        key = keyItor.next();
        // Only Locale keys are copied; any other key type is ignored.
        if (key instanceof Locale)
        {
          promptGroup.setPromptGroupLabel( (String)agLabels.get(key),
                                           (Locale)key );
        }
      }
    }

    // Tee up the descriptions
    Map agDescs = attributeGroup.getDescriptions();
    if (agDescs != null && !agDescs.isEmpty())
    {
      Object key = null;
      for ( Iterator keyItor = agDescs.keySet().iterator();
            keyItor.hasNext(); )
      {
        key = keyItor.next();
        if (key instanceof Locale)
        {
          promptGroup.setPromptGroupDescription( (String)agDescs.get(key),
                                                 (Locale)key );
        }
      }
    }

    // Sub'in time... let's do the attribute descriptors- should be a straight
    // copy
    AttributeDescriptorInterface[] descriptors =
      attributeGroup.getAttributeDescriptors(/*inherit*/false);

    if (descriptors != null && descriptors.length > 0)
    {
      for (int i = 0; i < descriptors.length; i ++)
      {
        PromptDefinitionInterface prompt =
          _toPromptDefinition(descriptors[i]);
        promptGroup.addPromptDefinition(prompt);
      }
    }

    // ...then iterate throuh the subattribute groups
    AttributeGroupInterface[] subAttributeGroups =
      attributeGroup.getAttributeGroups();
    if (subAttributeGroups != null && subAttributeGroups.length > 0)
    {
      for (int i = 0; i < subAttributeGroups.length; i ++)
      {
        // Recursion mirrors the attribute group tree one-to-one into prompt subgroups.
        PromptGroupInterface subPromptGroup =
          _toPromptGroup(subAttributeGroups[i]);
        promptGroup.addPromptSubgroup(subPromptGroup);
      }
    }

    // Nail down the articles of clothing
    _pvToEntityArticles.put(promptGroup, attributeGroup);
    _entityToPvArticles.put(attributeGroup, promptGroup);

    return promptGroup;
  }

}
