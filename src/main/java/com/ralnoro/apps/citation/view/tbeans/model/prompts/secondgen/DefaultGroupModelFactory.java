package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Default implementation of GroupModelFactoryInterface that creates a group
 * in correspondence with the data model
 */
public class DefaultGroupModelFactory implements GroupModelFactoryInterface {
    /**
     * Shared singleton; the protected constructor still allows subclasses that override
     * newGroupPanelModel.
     */
    private static DefaultGroupModelFactory _INSTANCE = new DefaultGroupModelFactory();
    
    protected DefaultGroupModelFactory(){
    }
    
    public static GroupModelFactoryInterface getInstance(){
        return _INSTANCE;
    }

    /**
     * Creates an instance of WRSGroupPanelModelInterface to hold prompt
     * components.
     *
     * @return the new prompt group
     */
    public final WRSGroupPanelModelInterface newGroup() {
        // note, no context
        DefaultWRSGroupPanelModel groupModel = new DefaultWRSGroupPanelModel();
        return groupModel;
    }

    /**
     * We need to provide an empty group model when there are no prompts
     * or there are multiple top-level groups.
     * 
     * @param promptedItem The root PromptedItem.
     * 
     * @return An empty group model.
     */
    private WRSGroupPanelModelInterface _newEmptyGroupModel(
        PromptedItemInterface promptedItem
    ) {
        // Acts as the root container; with no prompts it stays empty, otherwise the real groups
        // are added as subgroups.
        return new PromptedItemGroupModel(promptedItem);
    }
        

    /**
     * Builds a group panel model graph based on the specified PromptedItem.
     * 
     * @param promptedItem The PromptedItem.
     * 
     * @return A group panel model graph representing the prompted item.
     * 
     * @throws Exception
     */
    public final WRSGroupPanelModelInterface createGroupModel(
        PromptedItemInterface promptedItem
    ) throws Exception {
        return _newGroupModel(promptedItem);
    }
    
    
    private WRSGroupPanelModelInterface _newGroupModel(
        PromptedItemInterface promptedItem        
    ) throws Exception {
        PromptGroupInterface[] rootPvGroupArray =
            promptedItem.getPromptGroups();
        // A null array is treated like no groups at all.
        Collection rootPvGroups = rootPvGroupArray == null
            ? Collections.EMPTY_LIST
            : Arrays.asList(rootPvGroupArray)
            ;
        if(CommonUtils.isEmpty(rootPvGroups)) {
            return _newEmptyGroupModel(promptedItem);
        }
        
        // Groups with no definitions or subgroups are skipped everywhere below, so the count
        // decides the layout shape.
        int rootPvGroupCount = 0;
        {
            // count non-empty groups
            Iterator rpgItor = rootPvGroups.iterator();
            while(rpgItor.hasNext()) {
                PromptGroupInterface rpg =
                    (PromptGroupInterface)rpgItor.next();
                if(rpg.getPromptDefinitionsAndSubgroups().size() > 0) {
                    rootPvGroupCount ++;
                }
            }
        }
        
        // With exactly one non-empty root group, that group becomes the root itself, with no
        // wrapper. For example, groups [empty, A] return A directly.
        if(rootPvGroupCount == 1) {
            // kill off the top-level dummy group
            Iterator rpgItor = rootPvGroups.iterator();
            while(rpgItor.hasNext()) {
                PromptGroupInterface rpg =
                    (PromptGroupInterface)rpgItor.next();
                if(rpg.getPromptDefinitionsAndSubgroups().size() > 0) {
                    return newGroupPanelModel(rpg, promptedItem);
                }
            }
        }
        // default
        WRSGroupPanelModelInterface outGroup = _newEmptyGroupModel(promptedItem);
        int subgroupIndex = 0;
        Iterator rpgItor = rootPvGroups.iterator();
        while(rpgItor.hasNext()) {
            PromptGroupInterface rpg =
                (PromptGroupInterface)rpgItor.next();
            if(rpg.getPromptDefinitionsAndSubgroups().size() > 0) {
                WRSGroupPanelModelInterface groupModel =
                    newGroupPanelModel(rpg, promptedItem);
                outGroup.addSubGroupModel(groupModel);
                // Only unlabeled groups get a generated label, and the counter advances only for
                // them. For example, groups labeled [blank, "X", blank] get numbers 1 and 2.
                if(CommonUtils.isEmptyOrWhiteSpace(groupModel.getLabel())) {
                    subgroupIndex++;
                    groupModel.setLabel(
                        L10N.getThreadL10N().processFormat(
                        "prompts.root.prompt.group.label.prefix.subgroup.fmt.txt",
                              new Integer(subgroupIndex)
                        )
                    );
                }
            }
        }
        return outGroup;
    }

    /**
     * Creates a new GroupPanelModel implementation to represent the
     * specified group.
     * 
     * @param group The specified group.
     * @param promptedItem The PromptedItem owning the group.
     * 
     * @return The new model.
     */
    protected WRSGroupPanelModelInterface newGroupPanelModel(
        PromptGroupInterface group,
        PromptedItemInterface promptedItem
    ) throws Exception {
        // note, no context
        GroupBackedGroupModel outModel =
            new GroupBackedGroupModel(group, promptedItem);
        // Initialize runs before the model is returned, so callers always receive an initialized
        // model.
        outModel.initialize();
        return outModel;
    }
    
}
