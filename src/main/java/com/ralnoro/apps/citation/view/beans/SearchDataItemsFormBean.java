package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The "search data items form bean"
 * 
 * This class implements searches on data items for the data items tree.
 *
 * Of special note, there are six bean properties defining the current state of all pending searches:
 * -------------------------------------------------------------------------------------------------
 *    _searchBy
 *    _searchFor
 *    _searchRootId
 *    _bIsNewSearch
 *    _bInitialSearchFailed
 *    _currentNodeMatch
 *
 * These variable together with the current dataItem tree optionally define the current state of any
 * pending search.  If no search is progress, or if the last requested search failed to find a match,
 * the last four of these variables either contain special "null" values or are null. Thus, they all 
 * be either reset directly, or latent requests to change _bIsNewSearch to 'true' should 
 * be made, in the following situations:
 * 
 *   a. In the constructor.
 *   b. When the search-by or search-for value changes.
 *   c. When the governed data items tree changes.
 *
 */
public class SearchDataItemsFormBean extends ActionForm implements PropertyChangeListener {

    public SearchDataItemsFormBean() {
        _initialize();
    }
    
/**
 * Desc:   Sets the services needed to access the items in the current session.
 */
    public void setSessionScopeManager(SessionScopeManager smgr) {
      _sessionScopeManager = smgr;
    }

/**
 * Desc:   BOUND REQUEST PROPERTY:  Set field that stores a String containing search by type.
 *         Any value other than NAME, DESC or BOTH (including null) returns to the default
 *         "search-by-name" case.
 */
    public void setSearchBy(String searchBy)
    {
      // Only the three constants NAME, DESC and BOTH are kept. Anything else, including null, is
      // stored as BY_NAME, so _searchBy is never null after construction.
      boolean bIsValidSearchBy = "BY_NAME".equals(searchBy) || "BY_DESC".equals(searchBy) || "BY_BOTH".equals(searchBy);
      if (!bIsValidSearchBy) searchBy ="BY_NAME";
      
        // Check for bound property change
        String oldSearchBy = _searchBy;
        _searchBy = searchBy;
        // The bean listens to itself, so this event reaches propertyChange, which marks the search
        // as new. PropertyChangeSupport fires nothing when the old and new values are equal.
        _propertySupport.firePropertyChange(SEARCH_BY_PROPERTY_NAME, oldSearchBy, _searchBy);
    }
/**
 * Desc:   Returns the search by type.
 * 
 */
    public String getSearchBy () { return _searchBy; }
 
/**
 * Desc:   BOUND REQUEST PROPERTY:  Set field that stores a String containing search for.
 *              S_Value  Desc
 *               null    No current search term being tracked. 
 *              "my term..." 
 */
    public void setSearchFor (String searchFor)
    {
        // Check for bound property change
        String oldSearchFor = _searchFor;
        _searchFor = searchFor;
        // Changing the term restarts the search through propertyChange. Setting the same term
        // again fires nothing and keeps the current position.
        _propertySupport.firePropertyChange(SEARCH_FOR_PROPERTY_NAME, oldSearchFor, _searchFor);
    }
    
/**
 * Desc:   Returns the search for term
 * 
 */
    public String getSearchFor() { return _searchFor; }

/**
 * Desc:   REQUEST PROPERTY:  Set value to root id from which to begin search.
 * Input:  id      The new search root ID
 */
    public void setSearchRootId(String id) {
        _getLog().log(Log.DEBUG, "ENTERING setSearchRootId");
        // The string "null" is logged for a null id; the field still receives the actual argument.
        String oldVal = (_searchRootId != null) ? _searchRootId: "null";
        String newVal = (id != null) ? id: "null";
        _getLog().log(Log.DEBUG, "      old value ["+ oldVal + "], new value ["+newVal+"]");
        _searchRootId = id;
        // Any change of root, even to the same value, forces the next perform() to restart from
        // the new root.
        setNewSearch(true);
        _getLog().log(Log.DEBUG, "EXITING setSearchRootId");
    }
/**
 * Desc:   Gets value to root id from which to begin search.
 */
    public String getSearchRootId () { return _searchRootId; }

/**
 * Desc:   Sets whether the current search is new. If true, a new tree search will be needed.
 */
    public void setNewSearch(boolean isNew) {
        // Only a transition into "new" resets the current match and the cycle flag. Repeating
        // setNewSearch(true) has no further effect.
        if (_bIsNewSearch != isNew) {
          _bIsNewSearch = isNew;
            if (isNew) {
                _currentNodeMatch = null;
                _bSearchCycle = false;
            }
        }
    }
/**
 * Desc:   Returns whether the current search is new. If true, a new tree search will be needed.
 */
    public boolean isNewSearch() { return _bIsNewSearch; }
    
/**
 * Desc:   BOUND REQUEST PROPERTY:  Sets whether the final search result should be ignored.
 * Input:  bSearchCanceled  If true, the final search result should be ignored.
 */
    public void setSearchCanceled (boolean bSearchCanceled)
    {
        boolean oldSearchCanceled = _bSearchCanceled;
        _bSearchCanceled = bSearchCanceled;
        // Turning cancel on marks the search as new through propertyChange. Turning it off does
        // not.
        _propertySupport.firePropertyChange(SEARCH_CANCELED_PROPERTY_NAME, oldSearchCanceled, _bSearchCanceled);
    }
    
    public void setSearchCanceled (String bSearchCanceled) {
      // This overload assigns the field directly and fires no property change event.
      _bSearchCanceled = bSearchCanceled.equalsIgnoreCase("true");
    }
    
/**
 * Desc:   Gets whether the final search result should be ignored.
 */
    public boolean getSearchCanceled () { return _bSearchCanceled; }
    
/**
 * Desc:   REQUEST PROPERTY:  Sets whether a search should end if it reaches the bottom of the tree.
 * Input:  bStopSearchesAtBottom  If true, searches which reach the bottom of the tree stop and return failed result.
 */
    public void setStopSearchesAtBottom(boolean bStopSearchesAtBottom) { 
      _bStopSearchesAtBottom = bStopSearchesAtBottom; 
    }
/**
 * Desc:   Gets whether a search should end if it reaches the bottom of the tree.
 */
    public boolean getStopSearchesAtBottom() { return _bStopSearchesAtBottom; }
   
/**
 * Desc:   Returns the node of the current match, or null if there is none.
 */
    public synchronized TreeNode getCurrentMatch() { return _currentNodeMatch; }
    
/**
 * Desc:   Sets the tree currently owned by the data items explorer.
 * Input:  tree        The tree owned by the data items explorer.
 */
    public void setDataItemsTree(CitationTree tree) {
        // The new tree resets the search to new and the root id to "null", through propertyChange.
        if (_dataItemsTree != tree) {
            CitationTree oldTree = _dataItemsTree;
            _dataItemsTree = tree;
            _propertySupport.firePropertyChange(DATA_ITEMS_TREE_PROPERTY_NAME, oldTree, _dataItemsTree);
        }
    }


/**
 * Desc:   Sets the locale. This value is used when upper-casing text for comparison.
 */
    public void setLocale(Locale loc) {
        if (_locale != loc) {
            _locale = loc;
        }
    }
    
   
/**
 * Desc:   Required call to reset bean, but we explicitly don't do anything.
 * Input:  mapping         The Struts action mapping.
 *         HttpServletRequest    The request
 */
    public void reset (ActionMapping mapping, HttpServletRequest req) {
      // Do nothing...
    }


/**
 * Desc:   Run the actual search
 *
 * @return  int containing the result code. If NO_MATCH_FOUND is returned, the current search for term cannot be 
 *            satisfied by the current search criteria under the currently selected data items node.
 */
 
    public int perform() {
        _getLog().log(Log.DEBUG,"\n\n\n <-------- Entering perform()... -------------> \n");
        
        int resultCode;
       
        // A pending cancel skips the search entirely. The flag is not cleared here, so every later
        // call also returns SEARCH_CANCELED until it is reset.
        if ( getSearchCanceled() ) 
            resultCode = SearchDataItemsFormBean.SEARCH_CANCELED;
        else
            resultCode = _doFindNext();

      String resultCodeString = "MATCH_FOUND";
      if (resultCode == NO_MATCH_FOUND) {
         resultCodeString = "NO_MATCH_FOUND";
      } else if (resultCode == NO_MORE_MATCHES_FOUND) {
         resultCodeString = "NO_MORE_MATCHES_FOUND";
      } else if (resultCode == SEARCH_CANCELED) {
         resultCodeString = "SEARCH_CANCELED";
      }
      _getLog().log(Log.DEBUG,"perform() returning resultCode = "+resultCodeString);
      
      _getLog().log(Log.DEBUG,"\n <-------- Exiting perform()... -------------> \n\n\n");
        return resultCode;
    }
    
/**
 * Given a tree node, retrieve the path from the root as an array of Integers.
 *
 * @param   node   The node whose path is to be returned.
 * @return  an integer array containing the ints representing all of the nodes in the path from the root
 *     to the node.
 */
	 public Integer [] getTreePathAsIntegers(TreeNode node) {
	      // A null node gives an empty path.
	      if (node == null) {
	         return new Integer[0];
	      }
	      
	      ArrayList pathList = new ArrayList();
	      TreeNode currNode = node;
	      TreeNode currParent = (TreeNode)node.getParent();
	
	      // For each parent (going up the tree), get its nth number child (index).
	      // Insert the result into an ArrayList (so that we don't re-size the array more than once).
	      while (currParent != null) {
	         // Each step inserts at the front, so the result reads from the root downward. For
	         // example, a node at index 2 under a parent at index 1 under the root gives [1, 2].
	         // The root itself gives an empty array.
	         pathList.add(0,new Integer(currParent.getIndex(currNode, 0)));
	         currNode = currParent;
	         currParent = (TreeNode)currParent.getParent();
	      }
	      
	      // Construct the resulting integer array.
	      Integer intPath[] = new Integer[pathList.size()];
	      // The array is presized to the list length, so toArray fills this array rather than
	      // allocating another.
	      intPath = (Integer[] )pathList.toArray(intPath);
	
	      return intPath;
	}
    
    
/**
 * Desc:   Implemented so that form bean can respond to other form beans' property changes.
 * Input:  e      Property change event.
 */
    public void propertyChange(PropertyChangeEvent e) {
        
      _getLog().log(Log.DEBUG,"Handling Property Change:\n  property name ["+e.getPropertyName()+"]");
      if (e.getNewValue() instanceof String) {
         String oldVal = (String)e.getOldValue();
         String newVal = (String)e.getNewValue();
         _getLog().log(Log.DEBUG,"     old value ["+ oldVal + "], new value ["+newVal+"]");
      }
        // Only events from this bean are acted upon, even though the handler is public.
        if (e.getSource() == this) {
            if (e.getPropertyName().equals(SEARCH_BY_PROPERTY_NAME) ||
                e.getPropertyName().equals(SEARCH_FOR_PROPERTY_NAME) ) {
                setNewSearch(true);
            } else if (e.getPropertyName().equals(DATA_ITEMS_TREE_PROPERTY_NAME) ) {
                setNewSearch(true);
                // The literal "null" is the sentinel for "no search root"; _getSearchRoot treats
                // it like null.
                setSearchRootId("null");            
            } else if (e.getPropertyName().equals(SEARCH_CANCELED_PROPERTY_NAME)) {
                // The event's new value is the boxed boolean from setSearchCanceled(boolean).
                boolean wasCanceled = ((Boolean) e.getNewValue()).booleanValue();
                if (wasCanceled) {
                    setNewSearch(true);
                }
            }
        }         
    }
    
    /**
    * Desc:   Displays the property values of the bean.
    * Return: A string containing the content dump of this bean.
    */

    public String toString() {
        StringBuffer outStr = new StringBuffer(100);
        outStr.append("\n")
        .append(this.getClass().getName())
        .append(" Content dump:")
        .append("\n--------------------------------------")
        .append("\n\tSearch Root id = "+ getSearchRootId())
        .append("\n\tSearch Canceled= "+ getSearchCanceled())
        .append("\n\tNew Search = "+ isNewSearch())
        .append("\n\tSearch For = "+ getSearchFor())
        .append("\n\tSearch By = "+ getSearchBy())
        .append("\n--------------------------------------");
        return outStr.toString();
    }

/**
 * Do prep work common to all constructors
 *
 */
    private void _initialize () {
        // Create the property change handler.
        _propertySupport = new PropertyChangeSupport(this);
        // Registering itself as a listener is what turns the bound setters into search resets. It
        // must happen before the setters below so that they also reset.
        _propertySupport.addPropertyChangeListener(this);  // Implement the "talk to me" interface.
        
        // Set before setSearchBy, whose event causes setNewSearch(true), so the cycle flag starts
        // out cleared.
        _bSearchCycle = false;
        setSearchBy(NAME);
        setSearchRootId("null");   // Note: This will not be respected by properties changed event
        setNewSearch(true);
        setSearchCanceled(false);
        setStopSearchesAtBottom(false);
    }
   
/**
 * Returns the node from which searches begin. Falls back to the tree root when the
 * search root id is not set or cannot be resolved.
 *
 * @return  The search root node, or null if there is no tree.
 */
    private TreeNode _getSearchRoot() {
        // An unset, empty, or literal "null" root id, or one the tree cannot resolve, falls back
        // to the tree root. The result is null only when there is no tree.
        TreeNode retNode = null;
        if (_dataItemsTree != null) {
          if (_searchRootId != null && _searchRootId.length() > 0 
                   && !_searchRootId.equals("null")) {
            retNode = _dataItemsTree.getNodeByUrl(_searchRootId);
          }
            
          if (retNode == null) {
            retNode = (TreeNode)_dataItemsTree.getRoot();
          }
        }
        
        return retNode;
    }

/**
 * Do actual search work 
 *
 */
    private int _doFindNext() {
        int resultCode = NO_MATCH_FOUND; // Default condition. Changes only when match found.
        
      // The flag is read before setNewSearch(false), because the result mapping below must still
      // know this call began a new search.
      boolean isNewSearchExecuting = isNewSearch();    
      // If there's no tree to search, there can be no searches.
      if (_dataItemsTree == null) return resultCode;
      

      _getLog().log(Log.DEBUG,toString());

      if (isNewSearchExecuting) {
        // With a new search, start from the search root.
            _getLog().log(Log.DEBUG,"_STARTOF NEW SEARCH...");
            // The flag is cleared before searching, so a later call continues from
            // _currentNodeMatch instead of restarting at the search root.
            setNewSearch(false);
            resultCode = _continueSearchFromNode(_getSearchRoot());
            _getLog().log(Log.DEBUG,"_ENDOF NEW SEARCH...");
        } else {
            // Continued valid search from last spot. Search forward in a "ring buffer" manner,
            // cycling only once from root ==> bottom ==> top back to current match.
            _getLog().log(Log.DEBUG,"_STARTOF SEARCH FOR NEXT ITEM...");
            // With no previous match to continue from, the result stays NO_MATCH_FOUND.
            if (_currentNodeMatch != null) {
                resultCode = _continueSearchFromNode(_currentNodeMatch);
            }
            _getLog().log(Log.DEBUG,"_ENDOF SEARCH FOR NEXT ITEM...");
        }
        
        // The second pass from the tree root runs only when the search root is not the tree root.
        // Starting at the tree root already covers the whole tree. A pass that wrapped has also
        // already finished its ring.
        if (_bSearchCycle == false && resultCode == NO_MATCH_FOUND) {
            TreeNode treeRoot = (TreeNode)_dataItemsTree.getRoot();
            // No match found and we haven't made the search cycle. 
            // Possible we started in the middle of the tree, continue
            // search from tree root.
            if (_getSearchRoot() != treeRoot) {
                resultCode = _continueSearchFromNode(treeRoot);
            }
        }
        
        // Cancellation overrides any result. A failed first search is remembered, so that a later
        // miss during "find next" is reported as NO_MATCH_FOUND rather than NO_MORE_MATCHES_FOUND.
        if (getSearchCanceled()) {
        	resultCode = SEARCH_CANCELED;
        } else if (isNewSearchExecuting) {
        	_bInitialSearchFailed = (resultCode == NO_MATCH_FOUND);
        } else if (!_bInitialSearchFailed && resultCode == NO_MATCH_FOUND) {
        	resultCode = NO_MORE_MATCHES_FOUND;
        }
      _getLog().log(Log.DEBUG,"RETURNING RESULT CODE: " +resultCode);
      _getLog().log(Log.DEBUG,"current NODEMATCH: " + ((_currentNodeMatch != null) ? _currentNodeMatch.getName() : "null" ));
        return resultCode;
    }

/**
 * Continues cycling search from the node indicated
 *
 * @return  An integer containing the result code:
 *                 "MATCH_FOUND". Indicates that a match has been found after the given node,
 *                  _currentNodeMatch is set to that match (excluding the node itself).
 *                 "NO_MATCH_FOUND". Indicates that no match was found or the search has cycled
 *                  back to the search root.
 *                 "SEARCH_CANCELED". Indicates that the search was canceled.
 */    
    private int _continueSearchFromNode(TreeNode node) {
      _getLog().log(Log.DEBUG,"Entering _continueSearchFromNode [" + node.getNodeText()+ "].......\n");
        // Cleared first so that callers never see a stale match. The node passed in is never
        // itself a candidate; only nodes after it in pre-order are tested.
        _currentNodeMatch = null;
    // Going top down (pre-order). Step 1 is we search children...
        Enumeration kids = node.children();
      _getLog().log(Log.DEBUG,"Starting traversal of node children [child count = "+node.getChildCount()+"]");

      // Go through the the root's children.
        while (kids.hasMoreElements()) {
            TreeNode childNode = (TreeNode)kids.nextElement();
            _currentNodeMatch = _doPreOrderTraversalMatch(childNode);     
            if ( getSearchCanceled() )  return SEARCH_CANCELED;
            // A wrap detected anywhere below ends this whole continuation, even if younger
            // siblings remain unvisited.
            if (_bSearchCycle)  return NO_MATCH_FOUND;

            if (_currentNodeMatch != null) {
                break;
            }
        }
      _getLog().log(Log.DEBUG,"Proceeding to test node's younger siblings");

      // If no matches check siblings (may need to go up the tree as going back to top)
        if (_currentNodeMatch == null) {
        // When the subtree under the node has no match, walk its younger siblings. Then climb one
        // level and repeat with the parent's younger siblings, until a match is found or the tree
        // root is passed.
        TreeNode lastSearchRoot = node;
        TreeNode lastSearchRootsParent = (TreeNode)lastSearchRoot.getParent();

            while (_currentNodeMatch == null && lastSearchRootsParent != null) {
            TreeNode nextSib = (TreeNode)lastSearchRoot.getNextSibling();
                while (nextSib != null) {
                    _currentNodeMatch = _doPreOrderTraversalMatch(nextSib);
                    if (_currentNodeMatch != null) {
                        break;
                    } else {
                        nextSib = (TreeNode)nextSib.getNextSibling();
                    }
                }
                // Cancel and wrap are checked once per level, after all siblings at that level
                // have been tried.
                if ( getSearchCanceled() )  return SEARCH_CANCELED;
                if (_bSearchCycle)  return NO_MATCH_FOUND;
                if (_currentNodeMatch == null) {
                    // Else go up the tree locate next parent to examine
                    lastSearchRoot = lastSearchRootsParent;
                    lastSearchRootsParent = (TreeNode)lastSearchRootsParent.getParent();
                } 
            }
        }

        int resultCode = (_currentNodeMatch == null) ? NO_MATCH_FOUND: MATCH_FOUND;
      _getLog().log(Log.DEBUG,"Exiting _continueSearchFromNode ["+node.getNodeText()+"].......\n");
        return resultCode;
    }
    
/**
* Does the actual pre-order traversal.
 *
 * @param  traversalRoot   The root of the tree to traverse which might contain the result of our search.
 * @return A tree node containing the found match if any. If null is returned, there is no match. 
 *         _bSearchCycle is set to true when the traversal reaches the search root again.
 */    
    private TreeNode _doPreOrderTraversalMatch(TreeNode traversalRoot) {

        // Reaching the search root again means the ring walk has wrapped, so the cycle flag is
        // latched and every caller unwinds with no match. Once it is set, it stays set until
        // setNewSearch(true) clears it.
        if (_bSearchCycle || traversalRoot == _getSearchRoot()) {
            _bSearchCycle = true;
            return null;
        }
      Object mapItem = traversalRoot.getUserObject();
      // Nodes without a DataItem are never matches themselves, but their children are still
      // searched.
      DataItem di = (mapItem != null && (mapItem instanceof DataItem)) ? (DataItem)mapItem : null;
      if (!(mapItem instanceof DataItem)) {
        _getLog().log(Log.DEBUG,"Processing node ["+traversalRoot.getName()+"] which is not associated with a DataItem");
      }
      String textToMatch = getSearchFor();
      // With no search term there is nothing to match.
      if (textToMatch == null) return null;
      // Matching is case-insensitive substring matching. Both the term and the candidate text are
      // upper-cased with the same locale, or with the default locale when none is set.
      textToMatch = (_locale != null) ? textToMatch.toUpperCase(_locale)
                                      : textToMatch.toUpperCase();
      if (di != null) {
         // Under BY_BOTH the label is tested first, and a label hit returns without looking at the
         // description.
         if (NAME.equals(getSearchBy()) || BOTH.equals(getSearchBy())) {
            String name = di.getLabel();
            if (name != null) {
              name = (_locale != null) ? name.toUpperCase(_locale)
                                         : name.toUpperCase();        
              _getLog().log(Log.DEBUG,"TESTING [" + textToMatch + "] FOR NAME MATCH AGAINST [" + name + "]");
              if (name.indexOf(textToMatch) != -1) {
                // A match found after cancellation is discarded, so the caller sees no match.
                return (getSearchCanceled()) ? null : traversalRoot; 
              }
            }
         }
         if (DESC.equals(getSearchBy()) || BOTH.equals(getSearchBy())) {
            String desc = di.getDescription();
            if (desc != null) {
              desc = (_locale != null) ? desc.toUpperCase(_locale)
                                          : desc.toUpperCase();        
              _getLog().log(Log.DEBUG,"TESTING [" + textToMatch + "] FOR DESCRIPTION MATCH AGAINST [" + desc + "]");
              if (desc.indexOf(textToMatch) != -1) {
                return (getSearchCanceled()) ? null : traversalRoot; 
              }
            }
         }
      }
        // Else, if the node does not match then we continue with its children.
        Enumeration kids = traversalRoot.children();
        // Children are descended in order. The loop stops early on cancel or wrap, and the first
        // match found deep in the tree wins.
        while (kids.hasMoreElements() && !getSearchCanceled() && _bSearchCycle == false) {
            TreeNode currChild = (TreeNode)kids.nextElement();
            TreeNode childMatch = _doPreOrderTraversalMatch(currChild);
            if (childMatch != null) {
                return childMatch;
            } 
        }
        return null;
    }
      
    private Log _getLog() {
      // Without a session manager, the log is taken without a session.
      return (_sessionScopeManager == null) ? SessionScopeManager.getLogWOSession(this) 
                                    : _sessionScopeManager.getLog(this);
    }
      
/******************************************************************************
 ************************** PRIVATE MEMBER VARIABLES **************************
 *****************************************************************************/

/******************************************************************************
 ************************ BOUND PROPERTIES AND CONSTANTS **********************
 *****************************************************************************/
    private String       _searchFor                    = null;
    private static final String SEARCH_FOR_PROPERTY_NAME = "SEARCH_FOR_PROPERTY";

    private String       _searchBy                     = null;
    private static final String SEARCH_BY_PROPERTY_NAME = "SEARCH_BY_PROPERTY";
    public static final String NAME           = "BY_NAME";
    public static final String DESC           = "BY_DESC";
    public static final String BOTH           = "BY_BOTH";

    private boolean      _bIsNewSearch                     ;
    private boolean      _bInitialSearchFailed             ;
    
    private boolean      _bSearchCanceled              ;
    private static final String SEARCH_CANCELED_PROPERTY_NAME = "SEARCH_CANCELED_PROPERTY";
    

/******************************************************************************
 *************************** UNBOUND PUBLIC CONSTANTS *************************
 *****************************************************************************/
   public static final int MATCH_FOUND = 0;
   public static final int NO_MATCH_FOUND = 1;
   public static final int NO_MORE_MATCHES_FOUND = 2;
   /**
    * These are the result codes returned by perform(); only MATCH_FOUND means _currentNodeMatch
    * holds a node.
    */
   public static final int SEARCH_CANCELED = 3;
    
    // Internal Member variables corresponding to UNBOUND BEAN PROPERTIES
    private transient TreeNode _currentNodeMatch     = null;
      
    private String           _searchRootId         = null;
    private boolean          _bSearchCycle;  // Indicates that search has cycled to root again.                
    
    private transient CitationTree _dataItemsTree          = null;
    private static final String  DATA_ITEMS_TREE_PROPERTY_NAME = "DATA_ITEMS_TREE_PROPERTY";
    
    private boolean          _bStopSearchesAtBottom; // Indicates if search cycles stop when they reach the bottom of the tree.
    private Locale           _locale                = null;
    private transient SessionScopeManager  _sessionScopeManager = null;

    private transient PropertyChangeSupport _propertySupport;

}
