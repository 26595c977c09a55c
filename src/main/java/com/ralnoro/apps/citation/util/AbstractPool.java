package com.ralnoro.apps.citation.util;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * An abstract class for implementing pooling of objects.
 * To keep things generic we force subclasses to perform certain tasks:
 * 
 * <ul>
 * <li> Cleaning objects (implement the {@link #sanitize} method)
 * <li> Creating new objects (implement the
 *      {@link #createNewObj} method)
 * <li> Enforcing class restrictions (implement the
 *      {@link #isClassAcceptable} method).
 * </ul>
 *
 * You also must define your own public method for benefit
 * of users so they can retrieve from the pool (by calling the
 * protected {@link #getObj()} method):
 *
 * <pre>
 *   public MyObj getObj() {
 *      MyObj rval = (MyObj)getObj();
 *      return rval;
 *   }
 * </pre>
 *
 * <p>
 * An object must be returned to the pool using {@link #returnObj(Object)}
 * when it is no longer needed (e.g. 'delivered' to the end user).
 * <i>Once sent into the pool, never touch or keep a reference
 * to the object as it must be both maintainable by the pool,
 * and your code could be doing something to it directly
 * in different thread which may or may not result in a sanitize.</i><p>
 *
 * @note If {@link #DEBUG_DETECT_DUPLICATES} is set
 * a debug map is made to check for duplicate objects being returned.
 * You must return an object exactly as it was returned to you
 * (or what is returned by getObj())
 *
 * @note If system property
 * "wrs.abstractpool.verboseLeakDetection" is set
 * the pool will be verbose when it detects a potential leak
 * (objects were retrieved and never came back).  This condition
 * as long as you have attempted to get enough objects equal to or greater
 * then the max number of outstanding at least once every five minutes.
 */
public abstract class AbstractPool {
   /**
    * Public and static, so changing it switches duplicate detection on or off for every pool at
    * once.
    */
   public static boolean DEBUG_DETECT_DUPLICATES = false;

   private static final boolean VERBOSE_LEAK_DETECTION =
      PropertyHelper.getPropertyAsBool("wrs.abstractpool.verboseLeakDetection",
                                       false);

   private Stack _pool = new Stack();
   private Map _duplicateCheckMap;
   private int _maxInPool;
   private int _allocSize;
   private String _name;
   /**
    * A value of zero or less means no limit.
    */
   private int _maxOutstanding;  // don't let outstanding go higher
   private int _numOutstanding;
   private long _outstandingRefusalTimeLeakDetection;
   /**
    * Minutes from the property converted to milliseconds; the default of 5 gives 60*1000*5 =
    * 300000 ms.
    */
   private long _leakTimelimitMSec =
      60*1000L*PropertyHelper.getPropertyAsInt("wrs.abstractpool.leakTimelimitMinutes", 5);
   // some statistics:
   private int _getFromPool = 0;
   private int _getEmptyPool = 0;
   private int _returnAccepted = 0;
   private int _returnRejectFull = 0;
   private int _returnRejectClass = 0;
   private int _returnRejectNull = 0;
   private int _leaksDectected;
   private int _denials;

   /**
    * Construct a pool with the specified name.
    * This name is for debugging.
    */
   protected AbstractPool(String name) {
      _name     = name;
      setMaxSize(20);  // default
   }

   protected final void setMaxSize(int max) {
      if (max < 1)
         throw new IllegalArgumentException("max size must be >= 1");
      _maxInPool = max;
      // Refill batch is a quarter of the max, clamped to 2..10. Max 20 gives 5, max 4 gives 2, max
      // 100 gives 10.
      _allocSize = Math.min(10, Math.max(2, _maxInPool/4));
   }

   /**
    * Set the max number of outstanding objects that can be granted.
    * Allocations of the object are made outside of this pool.
    * This is not just a count of the size of _pool, but tracks how many
    * objects are obtained with getObj() but not yet returned with returnObj().
    * If set to 0 or below, no limit is applied (the default).
    */
   protected void setMaxOutstanding(int maxOutstanding) {
      _maxOutstanding = maxOutstanding;
   }

   /**
    * Implementing classes must be able to return an object initialized
    * to standard settings when getObj() is called
    *
    * @see #getObj
    */
   protected abstract Object createNewObj();

   /**
    * Implementing classes must be able to take an object and restore
    * it to default settings:
    * <ul>
    * <li> clear any associated objects (such as builders and arrays)
    * <li> clear member fields, etc...
    * </ul>
    */
   protected abstract void sanitize(Object rval);

   /**
    * Implementing classes must be able to inspect the obj
    * to determine if its a member of the appropriate class and
    * return true if it is.
    *
    * @return true if the obj is compatible with this pool, false otherwise
    */
   protected abstract boolean isClassAcceptable(Object obj);

   /**
    * This subclass implements the pool returning method.
    * It first sanitizes the object, then if there is room in the internal
    * vector, adds it to the pool.  It restricts the class to the
    * same used during construction for safety.  Optionally performs
    * extra safety assertion to verify no duplicates being sent back.
    *
    * If you call this with an object not originally obtained from getObj(),
    * or not originally given to you from getObj(), or if you nullify the
    * object after returning it to the pool you deserve your consequences.
    *
    * <i>
    * Some types of Objects cannot be sanitized in this way,
    * such as anything provided by internal JVM packages
    * </i>
    *
    * @param obj that to return into the pool, may be null in which case
    *            returnObj is a no-op
    * @throws IllegalStateException if duplicate detection is enabled and
    *            obj was already returned to the pool.
    */
   protected void returnObj(Object obj)
      throws IllegalStateException
   {
      if (obj == null) {
         _returnRejectNull++;
         return;
      }
      // The duplicate check runs before sanitize, so a second return of the same instance throws
      // before the object is modified again.
      doDuplicateCheckIfNecessary(obj);
      try {
         // Sanitize runs outside the pool lock, so a slow sanitize does not block other threads
         // getting or returning objects.
         sanitize(obj);  // modifies obj (or throws runtime exception)
         synchronized(_pool) {
            // Decrements even when the object is then rejected as full or of the wrong class, so
            // the outstanding count follows returns rather than pool contents.
            _numOutstanding--;
            _outstandingRefusalTimeLeakDetection = 0;  // resest leak clock
            if (_pool.size() < _maxInPool) {
               if (isClassAcceptable(obj)) {
                  _returnAccepted++;
                  _pool.push(obj);
               }
               else {
                  _returnRejectClass++;
               }
            }
            else {
               _returnRejectFull++;
            }
         }
      }
      catch(RuntimeException ignore) {
         _returnRejectClass++;
      }
   }

   /**
    * Implementing classes should override this method.
    * <i>
    * Some types of Objects cannot be sanitized in this way,
    * such as anything provided by internal JVM packages
    * i.e StringBuffer, String, etc
    * </i>
    *
    * @return An object with pristine contents pulled from the pool,
    * or after creating a new one if grow implementation dictates.
    */
   protected Object getObj() {
      Object rval;
      synchronized(_pool) {
         // Checked under the pool lock so the outstanding count and the pool contents cannot
         // change between the check and the grant.
         if (!willGrant()) return null;
         _numOutstanding++;
         _outstandingRefusalTimeLeakDetection = 0;  // resest leak clock
         // After charging the pool is never empty, so pop below cannot throw EmptyStackException.
         ensurePoolIsCharged();
         rval = _pool.pop();
         // Covers a null pushed during charging when createNewObj returns null.
         if (rval == null) {
            rval = createNewObj();
         }
      }
      if (DEBUG_DETECT_DUPLICATES) {
         // Removing the granted instance from the debug map lets it be returned once more without
         // being flagged as a duplicate.
         getDuplicateMap().remove(rval);
      }
      return rval;
   }

   protected final boolean willGrant() {
      // Grants freely while there is no limit, the count is under the limit, or pooled objects are
      // waiting; only an empty pool at the limit reaches the leak clock below.
      if ((_maxOutstanding <= 0) || (_numOutstanding < _maxOutstanding) ||
          !_pool.isEmpty())
      {
         return true;
      }
      // we are above max and attempted to grant another item.
      // check how long we've been at the maxOutstanding level.  if
      // its long enough, we assume our outstanding calculation is off
      // do to some leaked objects, so reset baseline.
      boolean rval;
      long now = System.currentTimeMillis();
      // The first refusal at the limit starts the leak clock and is denied; later refusals are
      // denied until the time limit passes.
      if (_outstandingRefusalTimeLeakDetection == 0) {
         _outstandingRefusalTimeLeakDetection = now;
         rval = false;
      }
      else if (now > _outstandingRefusalTimeLeakDetection + _leakTimelimitMSec) {
         _leaksDectected++;
         if (VERBOSE_LEAK_DETECTION) {
            System.out.println("**\n**\n** POSSIBLE LEAK DETECTED"+
                               "\n** Resetting # outstanding objects limit"+
                               "\n** "+this+"\n**");
         }
         // After the time limit, outstanding objects are assumed leaked, so the count restarts at
         // zero and this request is granted. Every return or grant also resets the clock to zero.
         _outstandingRefusalTimeLeakDetection = 0;
         _numOutstanding = 0;
         rval = true;
      }
      else {
         rval = false;
      }
      if (!rval) _denials++;
      return rval;
   }

   protected final void setLeakTimeLimitMSec(long timelimit) {
      _leakTimelimitMSec = timelimit;
   }

   /**
    * Synchronized on this pool, a different lock from the pool stack, so the map is created only
    * once.
    */
   private synchronized Map getDuplicateMap() {
      if (_duplicateCheckMap == null) {
         System.out.println("**\n** SPECIAL DEBUG MODE FOR AbstractPool("+_name+")\n**");
         // Identity-based so that objects with equal contents are still treated as distinct
         // instances.
         _duplicateCheckMap =
            Collections.synchronizedMap(new IdentityHashMap(101));
      }
      // keep the debug map from growing without bound
      if (_duplicateCheckMap.size() > 5000) {
        _duplicateCheckMap.clear();
      }
      return _duplicateCheckMap;
   }

   private void doDuplicateCheckIfNecessary(Object obj)
      throws IllegalStateException
   {
      if (DEBUG_DETECT_DUPLICATES) {
         // A non-null previous value means this same instance was already returned and has not
         // been handed out since.
         Object oldValue = getDuplicateMap().put(obj, obj);
         if (oldValue != null) {
            IllegalStateException ise =
               new IllegalStateException(
                  "**\n** CODE ERROR USING AbstractPool\n**\n"
                  +"**Duplicate returned detected("+obj+")"
                  +"\nPOOL toString -> ("+this+")");
            ise.printStackTrace(System.out);
            throw ise;
         }
      }
   }

   /**
    * Will charge the pool.
    */
   private void ensurePoolIsCharged() {
      // Called only while holding the pool lock; a batch is created only when the pool is empty.
      if (_pool.isEmpty()) {
         _getEmptyPool++;
         for (int i = 0; i < _allocSize; i++) {
            _pool.push(createNewObj());
         }
      }
      else {
         _getFromPool++;
      }
   }

   public String toString() {
      StringBuffer rval = new StringBuffer(300);
      rval.append(_name).append(" Stats: max size(")
         .append(_maxInPool).append("), current size (")
         .append(_pool.size())
         .append(")\n\t get from pool(").append(_getFromPool)
         .append("), get empty pool(").append(_getEmptyPool)
         .append("),\n\t return accepted(").append(_returnAccepted)
         .append("), return reject full(").append(_returnRejectFull)
         .append("),\n\t return reject class(").append(_returnRejectClass)
         .append("), return reject null(").append(_returnRejectNull);
      // Leak and denial counts appear only when some request was denied.
      if (_denials > 0) {
         if (_leaksDectected > 0) {
            rval.append("),\n\t LEAKS DETECTED(").append(_leaksDectected);
         }
         rval.append("),\n\t Denials(").append(_denials);
      }
      rval.append(").");
      return rval.toString();
   }
}
