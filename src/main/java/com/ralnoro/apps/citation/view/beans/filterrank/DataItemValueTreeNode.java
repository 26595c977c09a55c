/*
 * Gives a tree node children that a subclass loads only when needed. The child-access overrides at
 * the end, from children() to getLastLeaf(), call populateIfNotAlready() before delegating, so
 * walking the tree through them loads nodes one level at a time. populate() asks
 * loadDataChildren() for the new children and replaces the old ones; two flags keep a load from
 * re-entering itself, and _childDataStatus records the outcome. Static lookup helpers walk a tree
 * breadth-first with visitor subclasses that match on text, raw value or formatted value. Each
 * node keeps a SessionScopeManager, which supplies its log and locale.
 */
package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.NodeVisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.storage.olap.MetadataInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public abstract class DataItemValueTreeNode
extends TreeNode {
  /**
   * Used as the display text when the superclass has no text set; see getText().
   */
  private String _formattedValue = null;
  private Object _rawValue = null;
  /**
   * True only after a load succeeds; invalidateSubTree() clears it so the next access reloads.
   */
  private boolean _bIsPopulated = false;
  /**
   * Set while loadDataChildren() runs, so child-access calls made during the load return early
   * instead of starting a second load.
   */
  private boolean _bIsNodePopulating = false;
  private SessionScopeManager _sessionScopeManager = null;
  private MetadataInterface _metadataService = null;
  
  /**
   * Codes returned by getChildDataStatus(); the status stays NOT_LOADED until the first populate()
   * call finishes or fails.
   */
  public static final int CHILD_DATA_NOT_LOADED = 0;
  public static final int CHILD_DATA_LOADED = 1;
  public static final int CHILD_DATA_LOAD_FAILED = 2;
  private int _childDataStatus = CHILD_DATA_NOT_LOADED;

  /**
   * Orders nodes by display text using the locale's string comparator; casts both arguments, so a
   * non-TreeNode in the list throws ClassCastException.
   */
  private static final class DefaultNodeComparator 
  implements Comparator {
	  private Locale _locale;
	  private Comparator _delegate;
	  
	  DefaultNodeComparator(Locale locale) {
		  _locale = locale;
		  _delegate = L10N.getL10N(_locale).getStringComparator();
	  }
	  
	  public int compare(Object o1, Object o2) {
		  TreeNode tn1 = (TreeNode)o1;
		  TreeNode tn2 = (TreeNode)o2;
		  return _delegate.compare(tn1.getText(), tn2.getText());
	  }
  }
  
  /**
   * A null manager is rejected up front. The node allows children before anything is loaded, so it
   * can be expanded and trigger its first load.
   */
  protected DataItemValueTreeNode(Object userObject, SessionScopeManager smgr) {
    if(smgr == null)
      throw new IllegalArgumentException("smgr parameter must be non-null SessionScopeManager");
    
    _bIsPopulated = false;
    setUserObject(userObject);
    setDefaultImage(null);
    setExpandedImage(null);
    
    setAllowsChildren(true);
    
    _setSessionManager(smgr);
  }

  void setMetadataService(MetadataInterface _metadataService) {
    this._metadataService = _metadataService;
  }

  MetadataInterface getMetadataService() {
    return _metadataService;
  }

  /**
   * Returns an empty string for a null raw value, so callers such as getParentPathString never
   * receive null.
   */
  public String getRawValueAsString(){
    Object rawValue = getRawValue();
    if(rawValue == null)
      return "";
    return rawValue.toString();
  }
  
  public Object getRawValue() {
    return _rawValue;
  }

  void setRawValue(Object rawValue) {
    this._rawValue = rawValue;
  }

  public String getFormattedValue() {
    return _formattedValue;
  }

  void setFormattedValue(String formattedValue) {
    this._formattedValue = formattedValue;
  }

  /**
   * Text set explicitly on the superclass wins; the formatted value is only a fallback, and the
   * result can still be null.
   */
  public String getText() {
    
    String retval = super.getText();
   
    if(retval == null)
      retval = this.getFormattedValue();
    
    return retval;
  }
  
  public void collapseNodeAndDescendants() {
    collapseNodeAndDescendants(this);
  }
  
  /**
   * Skips the children of an unpopulated node, because calling children() on it would start a data
   * load just to collapse it.
   */
  private static void collapseNodeAndDescendants(TreeNode node) {
    node.setExpanded(false);
    
    boolean collapseDescendants = true;
    
    if(node instanceof DataItemValueTreeNode) {
      DataItemValueTreeNode divNode = (DataItemValueTreeNode) node;
      collapseDescendants = divNode.isPopulated();
    }
    
    if(collapseDescendants) {
      Enumeration children = node.children();
      while(children.hasMoreElements()) {
        Object child = children.nextElement();
        if(child instanceof TreeNode)
          collapseNodeAndDescendants((TreeNode)child);
      }
    }
  }
  
  /**
   * Falls back to a log without a session when no manager is set.
   */
  protected com.ralnoro.apps.citation.util.Log getLog()  {
    return _sessionScopeManager == null
          ? SessionScopeManager.getLogWOSession(this)
          : _sessionScopeManager.getLog(this);
  }
  
  protected Locale getLocale() {
    return _sessionScopeManager == null
            ? Locale.getDefault()
            : _sessionScopeManager.getLocale();
  }
  
  private void _setSessionManager(SessionScopeManager smgr) {
      _sessionScopeManager = smgr;
    }
  
  protected SessionScopeManager getSessionScopeManager() {
    return _sessionScopeManager;
  }
  
  private void setPopulated(boolean isPopulated) {
    _bIsPopulated = isPopulated;
  }

  public boolean isPopulated() {
    return _bIsPopulated;
  }
  
  public boolean isPopulationInProgress() {
    return _bIsNodePopulating;
  }
  
  public void setPopulationInProgress(boolean inProgress) {
    _bIsNodePopulating = inProgress;
  }
  
  /**
   * Clears only this node's flag; existing children stay until the next populate() replaces them,
   * and descendants keep their own flags.
   */
  public void invalidateSubTree() {
    _bIsPopulated = false;
  }
  
  /**
   * Loads this node if needed, then recurses into every child, so the whole subtree below this
   * node is loaded.
   */
  public synchronized void ensureSubtreePopulated()
  throws Exception {
    populate(false);
    Enumeration children = children();
    while(children.hasMoreElements()) {
      Object child = children.nextElement();
      if(child instanceof DataItemValueTreeNode) {
        ((DataItemValueTreeNode)child).ensureSubtreePopulated();
      }
    }
  }
  
  /**
   * Reloads with freshest set at every level; each node's children are replaced first, and the
   * recursion then visits the new children.
   */
  public synchronized void refreshSubtree()
  throws Exception {
    populate(true);
    Enumeration children = children();
    while(children.hasMoreElements()) {
      Object child = children.nextElement();
      if(child instanceof DataItemValueTreeNode) {
        ((DataItemValueTreeNode)child).refreshSubtree();
      }
    }
  }
  
  /**
   * Errors are logged, not thrown, so a failed load leaves the node unpopulated and the next call
   * retries. After a failed first load the traversal methods see no children.
   */
  protected void populateIfNotAlready() {
    if(!isPopulated()) {
      try {
        populate(false);
      }
      catch(Exception exc) {
        getLog().log(Log.ERROR, exc);
      }
    }
  }
  
  /**
   * The in-progress check sits outside the lock, so a call made while this node is loading returns
   * at once. Inside the lock, a populated node is reloaded only when freshest is true.
   */
  public void populate(boolean freshest)
  throws Exception {
    if(isPopulationInProgress())
      return;
    
    synchronized(this) {
      if(isPopulated() && !freshest)
        return;
      
      Log log = getLog();
      log.log(Log.DEBUG, "Populating node ==> ", getName());
      
      // protect against recursive calls to children()
      setPopulationInProgress(true);
      TreeNode[] children = null;
    
      // On failure the in-progress flag is cleared so later calls can retry; the old children and
      // the populated flag stay as they were.
      try {
       children = loadDataChildren();
      }
      catch(Exception exc) {
        _childDataStatus = CHILD_DATA_LOAD_FAILED;
        setPopulationInProgress(false);
        throw exc;
      }
      
      // remove any existing children
      for(int i = super.getChildCount() - 1; i >= 0; i--) {
        log.log(Log.DEBUG, getName(), " removing child [", log.toString(i), "]");
        this.remove(i);
      }
  
      // A null or empty result leaves the node with no children, so isLeaf() reports it as a leaf
      // from then on.
      if(!CommonUtils.isEmpty(children)) {
        List childrenToBe = Arrays.asList(children);
        Iterator childIt = childrenToBe.iterator();
        while(childIt.hasNext()) {
          // Goes through the add() override, which rejects children that are not TreeNode
          // instances.
          this.add((MutableTreeNode)childIt.next());
        }
      }
      
      // The populated flag is set before the in-progress flag is cleared, so no call can slip in
      // between and trigger another load.
      setPopulated(true);
      setPopulationInProgress(false);
      _childDataStatus = CHILD_DATA_LOADED;
      log.log(Log.DEBUG, "Population completed!!");
    }
  }
  
  public int getChildDataStatus() {
    return _childDataStatus;
  }
  
  protected abstract DataItemValueTreeNode[] loadDataChildren()
  throws Exception;
  
  /**
   * Sorts the caller's list in place while holding the list's own lock.
   */
  protected static void sortNodes(
    List nodeList, 
    Locale locale) {
    synchronized(nodeList) {
    	Collections.sort(nodeList,newNodeComparator(locale));
    }
  }
  
  protected static Comparator newNodeComparator(Locale locale) {
	  return new DefaultNodeComparator(locale);
  }
  
  // Node lookup methods for populated/instantiated members
  abstract static class MatchNodeVisitor
    implements NodeVisitorInterface {
    
    /**
     * The value each node is compared against, and the first node that matched it.
     */
    private Object _itemToMatch = null;
    private TreeNode _match = null;
    
    void setItemToMatch(Object itemToMatch) {
      _itemToMatch = itemToMatch;
    }
    
      Object getItemToMatch() {
          return _itemToMatch;
      }
    abstract public boolean isEndPoint(Object node);
    
    /**
     * Records the first node that matches and returns false; isAbortVisitation() then reports
     * true, so in a breadth-first walk the shallowest match is kept.
     */
    public boolean visitNode(Object node) {
      if( isEndPoint(node) ) {
        _match = (TreeNode)node;
        return false;
      }
      return true;
    }
    public boolean isAbortVisitation() {
      return getMatch() != null;
    }
    /**
     * Must be called before a visitor is reused; otherwise the old match stays set and
     * isAbortVisitation() stays true.
     */
    public void clearMatch() {
      _match = null;
    }
    public Object getMatch() {
      return _match;
    }
  }
  
  static class MatchNodeTextVisitor
  extends MatchNodeVisitor {
    public boolean isEndPoint(Object node) {
      return CommonUtils.equalsConsiderNull(
        getItemToMatch(),
        ((TreeNode)node).getText()
        );
    }
  }
  
  static class MatchNodeRawValueVisitor
  extends MatchNodeVisitor {
    /**
     * Casts every visited node, so a tree holding other TreeNode types throws ClassCastException
     * here; the formatted-value visitor below does the same.
     */
    public boolean isEndPoint(Object node) {
      return CommonUtils.equalsConsiderNull(
        getItemToMatch(),
        ((DataItemValueTreeNode)node).getRawValue()
        );
    }
  }
  
  static class MatchNodeFormattedValueVisitor
  extends MatchNodeVisitor {
    public boolean isEndPoint(Object node) {
      return CommonUtils.equalsConsiderNull(
        getItemToMatch(),
        ((DataItemValueTreeNode)node).getFormattedValue()
        );
    }
  }
  
  /**
   * Returns null when no node's text equals nodeText; a null nodeText matches a node whose text is
   * null.
   */
  public static DataItemValueTreeNode lookupNodeByText(
    DataItemValueTreeNode rootNode,
    String                nodeText) {
    
    MatchNodeTextVisitor textMatchVisitor = new MatchNodeTextVisitor();
    textMatchVisitor.setItemToMatch(nodeText);

    TreeUtil.walkTreeBreadthFirst(rootNode, textMatchVisitor);
    return (DataItemValueTreeNode)textMatchVisitor.getMatch();
  }
  
  
  public static DataItemValueTreeNode lookupNodeByRawValue(
                                        DataItemValueTreeNode rootNode,
                                        Object                rawValue) {
    MatchNodeRawValueVisitor rawValMatchVisitor = new MatchNodeRawValueVisitor();
    rawValMatchVisitor.setItemToMatch(rawValue);
    
    TreeUtil.walkTreeBreadthFirst(rootNode, rawValMatchVisitor);
    return (DataItemValueTreeNode)rawValMatchVisitor.getMatch();
  }
  

  public static DataItemValueTreeNode lookupNodeByFormattedValue(
                                        DataItemValueTreeNode rootNode,
                                        String                formattedValue) {
    MatchNodeFormattedValueVisitor formattedValueMatcher = new MatchNodeFormattedValueVisitor();
    formattedValueMatcher.setItemToMatch(formattedValue);
    
    TreeUtil.walkTreeBreadthFirst(rootNode, formattedValueMatcher);
    return (DataItemValueTreeNode)formattedValueMatcher.getMatch();
  }
  
  /**
   * Removes all brackets, drops the first two dot-separated segments and the last one. Example:
   * "[A].[B].[C].[D]" becomes "A.B.C.D", then "B.C.D", then "C.D", then "C". With fewer than four
   * segments the result is empty: "A.B.C" gives "B.C", then "C", and with no dot left the result
   * is "".
   */
  public static String getParentPathString(DataItemValueTreeNode treeNode){
    String retVal = "";
    String ppString = treeNode.getRawValueAsString();
    retVal = ppString.replaceAll("\\[", "").replaceAll("\\]", "");
    int index = retVal.indexOf('.');
    if(index > -1){
       retVal = retVal.substring(index+1);
    }
    else{
       retVal = "";
    }
    if(retVal.length() > 0){
      index = retVal.indexOf('.');
      if(index > - 1){
        retVal = retVal.substring(index+1);
       }
       else{
        retVal = "";
       }  
    }
    if(retVal.length() > 0){
      index = retVal.lastIndexOf('.');
      if(index > -1){
        retVal = retVal.substring(0, index);
      }
      else{
        retVal = "";
      }
    }
    return retVal;
  }
  // ensures populating during enumeration
  // (used for tree rendering)
  // overrides superclass
  public boolean isLeaf() {
    // Does not trigger a load: an unpopulated node is reported as a non-leaf, so a renderer can
    // show it as expandable without loading it.
    if(isPopulated())
      return getChildCount() < 1;
    // if not populated, assume not a leaf
    // until it is known for sure
    return false;
  }
    /**
     * This override and the ones after it load children before delegating, so callers never see an
     * unloaded child list.
     */
    public Enumeration children() {
        populateIfNotAlready();
        return super.children();
    }
    
    public javax.swing.tree.TreeNode getChildAt(int index) {
        populateIfNotAlready();
        return super.getChildAt(index);
    }
    
    public int getChildCount() {
        populateIfNotAlready();
        return super.getChildCount();
    }
    
    public int getDepth() {
        populateIfNotAlready();
        return super.getDepth();
    }
    
    public Enumeration preorderEnumeration()  {
        populateIfNotAlready();
        return super.preorderEnumeration();
    }
    
    public Enumeration postorderEnumeration()  {
        populateIfNotAlready();
        return super.postorderEnumeration();
    }
    
    public Enumeration breadthFirstEnumeration()  {
        populateIfNotAlready();
        return super.breadthFirstEnumeration();
    }
    
    public Enumeration depthFirstEnumeration()  {
        populateIfNotAlready();
        return super.depthFirstEnumeration();
    }

    public javax.swing.tree.TreeNode getFirstChild() {
        populateIfNotAlready();
        return super.getFirstChild();
    }
    
    public javax.swing.tree.TreeNode getLastChild() {
        populateIfNotAlready();
        return super.getLastChild();
    }
    
    public DefaultMutableTreeNode  getFirstLeaf() {
        populateIfNotAlready();
        return super.getFirstLeaf();
    }
    
    public DefaultMutableTreeNode  getLastLeaf() {
        populateIfNotAlready();
        return super.getLastLeaf();
    }
    
    /**
     * Lets null through to the superclass and rejects any other child that is not a TreeNode, with
     * a localized message naming its class.
     */
    public void add(MutableTreeNode newChild) {
        if(   newChild != null
           && !(newChild instanceof TreeNode))
            {
                L10N l10n = L10N.getL10N((java.util.Locale)null);
                throw new IllegalArgumentException(
                    l10n.processFormat(
                        "wrs.view.tbeans.IncorrectClassForTreeNode.fmt.txt",
                        newChild.getClass().getName()));
        }
        
        super.add(newChild);
    }
}
