package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A wrapper around HashMap that maintains two pairs of data for every entry: one for forward lookups, and one for reverse lookups.  For example if the forward map contains the following key/value pair:
 * [renamed.foo, Bar]
 * then the reverse map will contain
 * [Bar, renamed.foo]
 * and the mapping is only valid until the Bar object makes any local copies
 *
 * In addition it guarantees that all keys are unique by using given key as base and then appending (2), (3), ... until a unique key value is discovered.  Unlike
 * an entry in a HashMap, this hashmap will not replace an entry where key X matches the key in question, but instead will generate a new key Y, X(2), or X(3) which does not
 * exist within the hashmap.
 */
public class UniquelyKeyedHashMap implements Map
{
    /**
     * Holds both directions in one map: each String key maps to its value and that value maps back
     * to the String key, so every logical entry occupies two slots and size() counts both.
     */
    private Map _map;

    /**
     * Constructor
     */
    public UniquelyKeyedHashMap()
    {
        _map = new HashMap();
    }

    /**
     * Constructor
     * @param element ElementInterface
     */
    public UniquelyKeyedHashMap(ElementInterface element)
    {
        this();
        
        processElement(element);
    }
    
    /**
     * Constructor
     * @param UniquelyKeyedHashMap other
     */
    public UniquelyKeyedHashMap(UniquelyKeyedHashMap other)
    {
        // Shallow copy of the backing map; both instances share the same value objects, but adding
        // to one map does not affect the other.
        _map = new HashMap(other._map);
    }
    
    /**
     * Constructor
     * @param ExpressionInterface expression
     */
    public UniquelyKeyedHashMap(ExpressionInterface expression)
    {
        this();
        
        processExpression(expression);
    }
    
    /**
     * Constructor
     * @param elements List of ElementInterface
     */
    public UniquelyKeyedHashMap(List elements)
    {
        this();
        
        // Each element goes through put, so duplicate labels become "label(2)", "label(3)" and so
        // on, and an element already present keeps its first key.
        Iterator iter = elements.iterator();
        while(iter.hasNext())
        {
            ElementInterface element = (ElementInterface)iter.next();
            
            put(element.getLabel(), element);
        }
    }
    
    /**
     * Replace all given oldValue keys with newValue keys.  Requires a set operation and then fixing of the reverse mapping
     * @param oldKey Object the value to be replaced
     * @param newKey Object the value which will be used instead
     * @throws NullPointerException if any of the arguments are null
     * @throws ClassCastException if either key is of type String
     * @throws IllegalStateException if the oldKey does not exist in the map or the newKey already exists in the map.
     */
    public synchronized void replaceValue(Object oldKey, Object newKey) throws NullPointerException, ClassCastException, IllegalStateException
    {
        // Both keys are checked before the map is touched, so a rejected call leaves the forward
        // and reverse entries unchanged.
        if(oldKey == null || newKey == null)
        {
            throw new NullPointerException();
        }
              
        // String keys are rejected because only value objects may be swapped here; replacing a
        // String would break the key/value split that put relies on.
        if(oldKey instanceof String || newKey instanceof String)
        {
            throw new ClassCastException();
        }
        
        if(!containsKey(oldKey))
        {
            throw new IllegalStateException();
        }
        
        if(containsKey(newKey))
        {
            throw new IllegalStateException();
        }
    
        // Looking up a value object yields its String key through the reverse entry.
        String key = (String)get(oldKey);

        // remove the existing link
        _map.remove(oldKey);
       
        // reestablish the links
        _map.put(key, newKey);
        // After this step the String key points at the new value and the new value points back at
        // the key; the old value no longer appears in either direction.
        _map.put(newKey, key);
    }
    
    /**
     * Returns the number of key-value mappings in this map.
     * @return the number of key-value mappings in this map.
     */
    public synchronized int size()
    {
        return _map.size();
    }
    
    /**
     * Returns true if this map contains no key-value mappings.
     */
    public synchronized boolean isEmpty()
    {
        return _map.isEmpty();
    }
    
    /**
     * Returns true if this map contains a mapping for the specified key.
     */
    public synchronized boolean containsKey(Object key)
    {
        return _map.containsKey(key);
    }
    
    /**
     * Equivalent to containsKey(Object)
     */
    public synchronized boolean containsValue(Object value)
    {
        // Values are stored as keys too, so a value lookup is the same hash lookup as a key
        // lookup.
        return containsKey(value);
    }
    
    /**
     * Returns the value to which this map maps the specified key.
     */
    public synchronized Object get(Object key)
    {
        return _map.get(key);
    }
    
    /**
     * Associates the specified value with the specified key in this map.
     * @param key key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return If either the key or value is null then this will throw a null pointer exception
     * If the value with which the key is to be associated has already been associated then we return the previously associated key
     * Otherwise, we first generate a unique key name from the input name by appending (x) to it were x is the smallest integer for x > 1 which has not been associated with the key
     * and then associate the new key with the value.  We then return the uniquified key
     * @throws ClassCastException if the input key is not null and not a String, null pointer exception if either the key or value is null
     * 
     */
    public synchronized Object put(Object key, Object value) throws ClassCastException, NullPointerException
    {
        if(key == null  || value == null)
        {
            throw new NullPointerException();
        }
        
        // This check comes before the String type check, so an already-stored value returns its
        // existing key even when the supplied key is not a String.
        if(containsValue(value))
        {
            // key has already been associated with the value
            return get(value);
        }
        
        if(!(key instanceof String))
        {
            throw new ClassCastException();
        }
        
        // ensure unique key value
        String key_string = (String)key;
        String trial_key = key_string;
        int index = 2;
        // Suffixes start at 2 and count up until a free key is found; for example, with "Sales"
        // and "Sales(2)" present, "Sales" becomes "Sales(3)".
        while(containsKey(trial_key))
        {
            // A value whose own toString equals a trial key does not collide, because values are
            // compared as objects rather than as text.
            trial_key = key_string + "(" + String.valueOf(index++)+ ")";
        }
        
        // update the map
        key_string = trial_key;
        _map.put(key_string, value);
        // The reverse entry is what lets containsValue and get(value) find the key, so both puts
        // must always happen together.
        _map.put(value, key_string);
        
        return key_string;
    }
    
    /**
     * Removes the mapping for this key from this map if present.  
     * @param key key whose mapping is to be removed from the map
     * @return the previous value associated with specified key, or null - if there was no mapping for key.
     * @exception ClassCastException if the key is not a String
     */
    public synchronized Object remove(Object key) throws UnsupportedOperationException
    {
        // Only String keys may be removed, so a value object cannot be used to drop an entry from
        // the reverse side.
        if(!(key instanceof String))
        {
            throw new ClassCastException();
        }
        
        if(!_map.containsKey(key))
        {
            return null;
        }

        Object value = _map.remove(key);
        
        // remove the reverse link from the values to the key
        if(value != null)
        {
            // Dropping the reverse entry keeps the pair consistent; otherwise the value would
            // still resolve to a key that no longer exists.
            _map.remove(value);
        }
        
        return value;
    }
    
    /**
     * Not supported because only the Set entrySet() method is implemented so we
     * can maintain the reverse maps
     */
    public synchronized void putAll(Map map) throws UnsupportedOperationException
    {
        // putAll is refused so that every insertion passes through put, which handles uniqueness
        // and the reverse entry.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Removes all mappings
     */
    public synchronized void clear()
    {
        _map.clear();
    }
    
    /**
     * Returns an unmodifyiable Set<Object>
     */
    public synchronized Set keySet()
    {
        return Collections.unmodifiableSet(_map.keySet());
    }
    
    /**
     * Returns an unmodifiable Collection<Object>
     */
    public synchronized Collection values()
    {
        return Collections.unmodifiableCollection(_map.values());
    }
    
    /**
     * Wraps the internal entry set in a read-only version, but which does not permit modification because it does not support the setValue method
     * @see Map.Entry
     */
    public synchronized Set entrySet()
    {
        // The result is a snapshot copy, so later changes to this map are not reflected in a set
        // returned earlier.
        Set entries = new HashSet();
        
        Iterator iter = _map.entrySet().iterator();
        while(iter.hasNext())
        {
            entries.add(new Entry((Map.Entry)iter.next()));
        }
        
        return Collections.unmodifiableSet(entries);
    }
    
    /**
     * Compares the specified object with this map for equality.
     */
    public synchronized boolean equals(Object o)
    {
        // Equality and hash code come from the backing map, so two instances built from the same
        // pairs compare equal.
        return _map.equals(o);
    }
    
    /**
     * Returns the hash code value for this map.
     */
    public synchronized int hashCode()
    {
        return _map.hashCode();
    }
    
    /**
     * Returns a string representation
     */
    public synchronized String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("UniquelyKeyedHashMap:\n");
        
        // first get the keys into an array
        List keys = new ArrayList();
        Iterator iter = entrySet().iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            
            // keys are always of type String
            if(entry.getKey() instanceof String)
            {
                keys.add(entry.getKey());
            }
        }
        
        // sort the keys alphabetically
        Collections.sort(keys);
        
        // iterate through the keys
        for(int k=0; k < keys.size(); ++k)
        {
            String key = (String)keys.get(k);
            
            // append the key/value pair
            buffer.append(k+1).append(". ").append(key);
            // get(key) is used here, which re-enters this synchronized object; that works because
            // Java monitors are reentrant.
            buffer.append(" = ").append(get(key)).append("\n");
        }
        
        return buffer.toString();
    }
    
    /**
     * Handle the addition of an element to the map
     * @param element ElementInterface
     */
    private void processElement(ElementInterface element)
    {
        // A null child of a compound element is simply ignored.
        if(element == null)
        {
            return;
        }
        
        // handle compound element
        if(element instanceof CompoundElement)
        {
            CompoundElement cElement = (CompoundElement)element;
            
            // process the two component elements
            processElement(cElement.getLeftElement());
            // The left subtree is processed before the right, so on a label clash the left element
            // keeps the plain label and the right one gets the numbered suffix.
            processElement(cElement.getRightElement());
        }
        // handle simple element
        else
        {
            put(element.getLabel(), element);
        }
    }
    
    /**
     * Handle the addition of an expression to the map
     * @param expression ExpressionInterface
     */
    private void processExpression(ExpressionInterface expression)
    {
        if(expression == null)
        {
            return;
        }
        
        // handle data item
        if(expression instanceof DataItem)
        {
            // Only DataItem expressions are added; any other non-function expression is dropped
            // without notice.
            put(((DataItem)expression).getLabel(), expression);
        }
        // handle function call
        else if(expression instanceof FunctionCall)
        {
            FunctionCall function = (FunctionCall)expression;
            
            // process the arguments
            List arguments = function.getArguments();
            // Function arguments are walked depth first, so nested data items are added in
            // argument order.
            Iterator iter = arguments.iterator();
            while(iter.hasNext())
            {
                processExpression((ExpressionInterface)iter.next());
            }
        }
    }
    
    /**
     * Wrapper for the entry which will throw exceptions if setValue is called
     * @see Map.Entry
     */
    private static class Entry implements Map.Entry
    {
        /**
         * The wrapped entry belongs to the backing map, so getKey and getValue reflect its current
         * contents.
         */
        private Map.Entry _entry;
        
        /**
         * Constructor
         * @param entry Map.Entry the entry to be wrapped
         */
        private Entry(Map.Entry entry)
        {
            _entry = entry;
        }
        
        /**
         * Returns the wrapped entry's key value
         * @see Map.Entry.getKey()
         */
        public Object getKey()
        {
            return _entry.getKey();
        }
        
        /**
         * Returns the wrapped entry's value
         * @see Map.Entry.getValue()
         */
        public Object getValue()
        {
            return _entry.getValue();
        }
        
        /**
         * Always throws since we don't want any changes going on to the underlying map
         * @param value Object the value to be assigned
         * @see Map.Entry.setValue(Object)
         */
        public Object setValue(Object value)
        {
            // we want this to be read-only, so just throw a readonly exception
            throw new UnsupportedOperationException();
        }
    }
}
