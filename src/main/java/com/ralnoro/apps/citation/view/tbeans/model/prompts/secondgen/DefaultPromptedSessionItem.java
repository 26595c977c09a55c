package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of PromptedSessionItemInterface.
 *
 * @see PromptedSessionItemInterface
 */
public class DefaultPromptedSessionItem implements PromptedSessionItemInterface {
    private Object _userObject = null;

    private PromptedItemInterface _delegatePromptedItem;
    private GroupModelFactoryInterface _groupModelFactory;
    private SessionScopeManager _sessionManager;

    private WRSGroupPanelModelInterface _groupPanelModel = null;
    /**
     * Filled only by initialize; before that, the prompt count is 0 and getPrompt fails for any
     * index.
     */
    private List _promptInterfaces = ListFactory.newList();
    private WRSPromptContext _promptContext = null;    
    private PromptedResourceState _promptedResourceState = null;
    private KeyManagerInterface _groupLabelManager;

    /**
     * Creates and initializes a new instance of DefaultPromptedSessionItem
     * that will subsequently delegate to the specified
     * PromptedItemInterface. This class does not support Object equality.
     *
     * @param delegatePromptedItem the prompted item delegate.
     * @param sessionManager the Citation SessionScopeManager. Used for context.
     */
    public DefaultPromptedSessionItem(
        PromptedItemInterface delegatePromptedItem,
        SessionScopeManager sessionManager
    ) {
        this(delegatePromptedItem, DefaultGroupModelFactory.getInstance(), sessionManager);
    }

    /**
     * Subclass constructor that supports passing in an arbitrary
     * GroupModelFactoryInterface implementation for locating/creating prompt
     * groups within the context of this prompted item.
     *
     * @see GroupModelFactoryInterface
     *
     * @param delegatePromptedItem
     * @param groupModelFactory
     */
    protected DefaultPromptedSessionItem(
        PromptedItemInterface delegatePromptedItem,
        GroupModelFactoryInterface groupModelFactory,
        SessionScopeManager sessionManager
    ) {
        _delegatePromptedItem = delegatePromptedItem;
        _sessionManager = sessionManager;
        _groupModelFactory = groupModelFactory;
        // A fresh label manager per item keeps root group labels unique within this item only.
        setGroupLabelManager( new KeyManager( ) );
    } 

    SessionScopeManager getSessionManager() {
        return _sessionManager;
    }
    
    PromptedResourceState getPromptedResourceState() {
        return _promptedResourceState;
    }

    /**
     * Set the prompt resource state.
     * Note: if the session item is already initialized then this method
     * will have no effect.
     *
     * @param state PromptedResourceState impl
     */
    public void setPromptedResourceState(PromptedResourceState state) {
        // The context captures the state when initialize runs, so setting it afterwards does not
        // reach the existing context.
        _promptedResourceState = state;
    }
    
    /**
     * @see #setGroupLabelManager
     *
     * @return
     */
    protected KeyManagerInterface getGroupLabelManager() {
        return _groupLabelManager;
    }
    /**
     * Sets the group label manager to use. Allows subclasses to use a
     * different one. Default is KeyManager.
     *
     * @param instance
     */
    protected void setGroupLabelManager( KeyManagerInterface instance ) {
        _groupLabelManager = instance;
    }

    /**
     * @return
     * @see PromptedSessionItemInterface#getUserObject()
     */
    public Object getUserObject(){
        return _userObject;
    }

    /**
     * @param userObject
     */
    protected void setUserObject(Object userObject) {
        _userObject = userObject;
    }
    
    /**
     * Initializes this class instance. Creates this instance's prompt
     * groups and populates them with the appropriate prompts. The structure
     * of the group heirarchy mimics the structure of the PromptedItem
     * heirarchy.
     *
     */
    public void initialize() throws Exception {
        PromptedItemInterface delegatePromptedItem = getDelegatePromptedItem();
        // Resolved prompts are gathered before the context is built, because the context is
        // created with them.
        Collection resolvedPrompts = 
            _extractResolvedPrompts(delegatePromptedItem);
        // init context
        _promptContext = new WRSPromptContext(
            getSessionManager(),
            getPromptedResourceState(),
            resolvedPrompts
        );
        // init prompt group
        _groupPanelModel = _buildGroupsRecursively(delegatePromptedItem);

        _promptContext.lock();

        // Clearing first keeps a repeated initialize from appending to the previous list.
        _promptInterfaces.clear();
        extractPromptInterfaces(delegatePromptedItem, _promptInterfaces);
        
    } // end initialize()

    /**
     * Returns the prompt context within which this session item operates.
     * 
     * @return The prompt context.
     */
    protected WRSPromptContext getPromptContext() {
        return _promptContext;
    }
    
    private Collection _extractResolvedPrompts(
        PromptedItemInterface promptedItem
    ) {
        Collection accummulator = ListFactory.newList();
        _extractResolvedPrompts(
            promptedItem,
            accummulator
        );
        return accummulator;
    }

    private void _extractResolvedPrompts(
        PromptedItemInterface promptedItem,
        Collection accummulator
    ) {
        Collection piPrompts = promptedItem.extractResolvedPrompts();
        if(!CommonUtils.isEmpty(piPrompts)) {
            // Duplicates across parent and child items are dropped so each resolved prompt appears
            // once.
            CommonUtils.addNonDuplicates(piPrompts, accummulator);
        }
        Collection childPis = promptedItem.getChildPromptedItems();
        if(!CommonUtils.isEmpty(childPis)) {
            Iterator childItor = childPis.iterator();
            while(childItor.hasNext()) {
                PromptedItemInterface childPi =
                    (PromptedItemInterface)childItor.next();
                _extractResolvedPrompts(childPi, accummulator);
            }
        }
    }


    private static void extractPromptInterfaces(
        PromptedItemInterface promptedItem,
        List promptList
    ) {
        // The array is used without a null check, so getPromptInterfaces must return an array,
        // which may be empty.
        PromptInterface[] pis = promptedItem.getPromptInterfaces();
        // loop through prompts, check for duplicates
        for ( int i = 0 ; i < pis.length ; i++ ) {
            PromptInterface p = pis[i];
            // The duplicate check uses equals on a list, so the cost grows quadratically with the
            // number of prompts.
            if ( promptList.contains( p ) == false ) {
                promptList.add( p );
            }
        } // end prompts
        
        // recursively process children
        List childPis = promptedItem.getChildPromptedItems();
        if(!CommonUtils.isEmpty(childPis)) {
            Iterator cItor = childPis.iterator();
            while(cItor.hasNext()) {
                extractPromptInterfaces(
                    (PromptedItemInterface)cItor.next(),
                    promptList
                );
            }
        }
        
    } // end extractPromptInterfaces( ).
    
    /**
     * Instantiates an instance of WRSGroupPanelModelInterface.
     *
     * @return the new model
     */
    private WRSGroupPanelModelInterface _newEmptyGroup() {
        return getGroupModelFactory().newGroup();
    }  

    
    private WRSGroupPanelModelInterface _buildGroupsRecursively(
        PromptedItemInterface promptedItem
    ) throws Exception {
        WRSGroupPanelModelInterface groupModel =
            getGroupModelFactory().createGroupModel(promptedItem);

        KeyManagerInterface labelMgr = getGroupLabelManager();
        String rootGroupLabel =
            labelMgr.newKeyCandidate(promptedItem);
        labelMgr.registerKey(rootGroupLabel);
        groupModel.setLabel(rootGroupLabel);
            
        // The group graph mirrors the prompted item tree: each child item becomes a subgroup of
        // its parent's group.
        List childPis = promptedItem.getChildPromptedItems();
        if(CommonUtils.isEmpty(childPis)) {
            return groupModel;
        }
        Iterator childPiItor = childPis.iterator();
        while(childPiItor.hasNext()) {
            PromptedItemInterface childPi =
                (PromptedItemInterface)childPiItor.next();
            WRSGroupPanelModelInterface childPiGroup =
                _buildGroupsRecursively(childPi);
            groupModel.addSubGroupModel(childPiGroup);
        }
        
        return groupModel;
    }
    
    /**
     * Return the PromptedItemInterface instance this class
     * is delegating to.
     *
     * @return PromptedItemInterface implementation
     */
    private PromptedItemInterface getDelegatePromptedItem() {
        return _delegatePromptedItem;
    }   
    
    /**
     * Allows association with a new or refined
     * GroupModelFactoryInterface implementation.
     *
     * @param groupModelFactory
     */
    protected void setGroupModelFactory(GroupModelFactoryInterface groupModelFactory){
        _groupModelFactory = groupModelFactory;
    }
    
    /**
     * Retrieves the GroupModelFactoryInterface implementation
     * associated with this instance.
     *
     * @return
     */
    protected GroupModelFactoryInterface getGroupModelFactory(){
        return _groupModelFactory;
    }

    /**
     * Determines whether any model contained within this class has the any
     * prompts with unanswerable values exhibiting an unsupported state.
     *
     * @return
     */
    public boolean hasUnanswerablePrompt() {
        WRSGroupPanelModelInterface rootGroup = getPromptGroup();
        if(rootGroup != null) {
            return PromptComponentUtil.hasUnanswerableParameter(rootGroup);
        }
        return false;
    }

    /**
     * @return 
     * @see PromptedSessionItemInterface#validateNonEmptyBufferedValues(com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages) 
     */
    public PromptActionMessages validateNonEmptyBufferedValues(
        PromptActionMessages validationMessages
    ) {
        if(validationMessages == null) {
            validationMessages = new PromptActionMessages();
        }
        WRSGroupPanelModelInterface rootGroup = getPromptGroup();
        if(rootGroup != null) {
            BufferedResponseValidator validator =
                new BufferedResponseValidator(validationMessages);
            // Empty values are skipped here; validateBufferedValues differs only by checking them
            // as well.
            validator.setValidateEmptyValues(false);
            PromptComponentUtil.walk(rootGroup, validator);
            // clean up - important!
            validator.close();
        }
        return validationMessages;
        
    } // end .validateNonEmptyBufferedValues( )
    
    /**
     * @return 
     * @see PromptedSessionItemInterface#validateBufferedValues(com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages) 
     */
    public PromptActionMessages validateBufferedValues(
        PromptActionMessages validationMessages
    ) {
        if(validationMessages == null) {
            validationMessages = new PromptActionMessages();
        }
        WRSGroupPanelModelInterface rootGroup = getPromptGroup();
        if(rootGroup != null) {
            BufferedResponseValidator validator =
                new BufferedResponseValidator(validationMessages);
            validator.setValidateEmptyValues( true );
            PromptComponentUtil.walk(rootGroup, validator);
            // clean up - important!
            validator.close();
        }
        return validationMessages;
    } // end .validateBufferedValues( )


    /**  
     * @see PromptedSessionItemInterface#commitBufferedValues()
     **/
    public void commitBufferedValues() throws PromptException {
        WRSGroupPanelModelInterface rootGroup = getPromptGroup();
        if(rootGroup != null) {
            ResponseCommitmentHelper.commitResponses(rootGroup);
        }
    } // end .commitBufferedValues( )

    /**
     * Causes each prompt to store its current (buffered) value as its
     * "persistent" value.
     */
    public void capturePersistentValues() {
        WRSGroupPanelModelInterface rootGroup = getPromptGroup();
        if(rootGroup == null) {
            return;
        }
        
        _capturePersistentValuesRecursively(rootGroup);
    }
    
    /**
     * Recursively walks the group model graph starting at the specified group
     * and tells each prompt to capture its persistent value.
     * 
     * @param group The group to process.
     */
    private void _capturePersistentValuesRecursively(
        WRSGroupPanelModelInterface group
    ) {
        // process prompts in group
        List groupPrompts = group.getPromptComponentModels();
        if(!CommonUtils.isEmpty(groupPrompts)) {
            Iterator gpItor = groupPrompts.iterator();
            while(gpItor.hasNext()) {
                WRSPromptComponentModelInterface promptModel =
                    (WRSPromptComponentModelInterface)gpItor.next();
                promptModel.capturePersistentValues();
            }
        }
        // process subgroups
        List subGroups = group.getSubGroupModels();
        if(!CommonUtils.isEmpty(subGroups)) {
            Iterator sgItor = subGroups.iterator();
            while(sgItor.hasNext()) {
                WRSGroupPanelModelInterface subGroupModel =
                    (WRSGroupPanelModelInterface)sgItor.next();
                _capturePersistentValuesRecursively(subGroupModel);
            }
        }
    }

    /**
     * Resets all prompts in the group graph to their default values.
     */
    public void resetDefaultValues() throws PromptException {
        WRSGroupPanelModelInterface rootGroup = getPromptGroup();
        if(rootGroup == null) {
            return;
        }
        
        _resetDefaultValues(rootGroup, true);
    }

    /**
     * Recursively walks the group model graph starting at the specified group
     * and forces all prompts in the graph to reset to their registered
     * default values.
     * 
     * @param group The group to process.
     * @param recursive Specifiy <code>true</code> to force recursive
     * processing of subgroups and <code>false</code> otherwise.
     * 
     * @throws com.ralnoro.apps.citation.model.prompts.PromptException If an error occurs while
     * rolling promtps back.
     */
    private void _resetDefaultValues(
        PromptGroupPanelModelInterface group,
        boolean recursive
    ) throws PromptException {
        try {
            // process prompts in group
            List groupPrompts = group.getPromptComponentModels();
            if ( !CommonUtils.isEmpty( groupPrompts ) ) {
                Iterator gpItor = groupPrompts.iterator();
                while ( gpItor.hasNext() ) {
                    PromptComponentModelInterface promptModel =
                        (PromptComponentModelInterface)gpItor.next();
                    promptModel.resetToDefaultValues();
                }
            }
            if ( recursive ) {
                // process subgroups
                List subGroups = group.getSubGroupModels();
                if ( !CommonUtils.isEmpty( subGroups ) ) {
                    Iterator sgItor = subGroups.iterator();
                    while ( sgItor.hasNext() ) {
                        PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface)sgItor.next();
                        _resetDefaultValues( subGroupModel,true );
                    }
                }
            }
        } catch ( PromptException pe ){
            // simply rethrow with no additional wrapping
            throw pe;
        } catch ( RuntimeException re ){
            // simply rethrow with no additional wrapping
            throw re;
        } catch ( Exception e ) {
            // Checked exceptions other than PromptException are wrapped with code 12, while
            // runtime and prompt exceptions pass through unchanged.
            throw new PromptException(
                12,
                e
            );
        }
        
    }

    /**
     * @see PromptedSessionItemInterface#filterContentsForDisplay()
     */
    public void filterContentsForDisplay(){
        WRSGroupPanelModelInterface rootGroup = this.getPromptGroup();
        if(rootGroup != null){
            rootGroup.filterContents();
        }
    } // end .filterContentsForDisplay( )

    /**
     * @see PromptedSessionItemInterface#getPromptGroup()
     */
    public WRSGroupPanelModelInterface getPromptGroup() {
        // Before initialize, this creates and keeps an empty group, so callers never receive null
        // and the null checks below never fire.
        if(_groupPanelModel == null){
            _groupPanelModel = _newEmptyGroup();
        }
        return _groupPanelModel;
    } // end .getPromptGroup( )

    /**
     * @see PromptedSessionItemInterface#hasPrompt()
     */
    public boolean hasPrompt() {
        WRSGroupPanelModelInterface rootGroup = getPromptGroup();
        if(rootGroup == null) {
            return false;
        }
        return PromptComponentUtil.hasParameter(rootGroup, true);
    }

    /**
     * @see PromptedSessionItemInterface#getPrompt(int)
     */
    public PromptInterface getPrompt(int indx) {
        // The index follows the first-seen, depth-first order built by extractPromptInterfaces; an
        // index out of range throws from the list.
        return (PromptInterface)_promptInterfaces.get(indx);
    }

    /**
     * @see PromptedSessionItemInterface#getPromptCount()
     */
    public int getPromptCount() {
        return _promptInterfaces.size();

    }
    
    /**
     * Closes any resources associated with this collection of prompted session
     * items.
     */
    public synchronized void close() {
        // Closing before initialize does nothing, since no context exists yet.
        if(_promptContext != null){
            _promptContext.close();
        }
    }

}
