package com.ralnoro.apps.citation.util.thread;

import com.ralnoro.apps.citation.util.Queue;
import com.ralnoro.apps.citation.util.QueueInterface;

/** 
 * Forwards all method calls to an internal Queue object, wrapping
 * them in synchronized(q) blocks as needed to provide a completely
 * synchronized Queue interface.
 */
public class SyncQueue implements QueueInterface
{

	/**
	 * Every access to _q, and every wait or notify on it, must hold the monitor of _q.
	 */
	private Queue _q = new Queue();
	private boolean _shuttingDown;


	public boolean isEmpty()
	{
		synchronized (_q)
		{
			return _q.isEmpty();
		}
	}

	public int size()
	{
		synchronized (_q)
		{
			return _q.size();
		}
	}

	/**
	 * Allows entry to the queue for storage only if this object has
	 * not been told to shutdown.  Throws IllegalStateException to
	 * indicate its not ok to enqueue.
	 */
	public void enqueue(Object obj) throws IllegalStateException
	{
		// Checked outside the lock, so an enqueue racing with shutdown() may still add an item
		// after the queue is cleared.
		if (_shuttingDown)
		{
			throw new IllegalStateException(
				"SyncQueue has been shutdown(), enqueue disallowed ["
					+ obj
					+ "]");
		}
		synchronized (_q)
		{
			_q.enqueue(obj);
			// A single notify is enough: dequeue() passes the wakeup on while items remain.
			_q.notify();
		}
	}

	/**
	 * If there is a work item, return it.  Otherwise wait
	 * for work to appear on the queue, then return it.
	 * Returns null if the queue has been shut down.
	 */
	public Object dequeue()
	{
		Object rval = null;
		synchronized (_q)
		{
			rval = _q.dequeue();
			try
			{
				// Loops because a wakeup can be spurious or the item can be taken by another
				// thread first; shutdown ends the wait with null.
				while (rval == null && !_shuttingDown)
				{
					_q.wait();
					rval = _q.dequeue();
				}
			}
			catch (InterruptedException e)
			{
				// ignore
			}
			// Passes the notify on to the next waiter; without it, items enqueued in a burst could
			// leave waiters asleep.
			if (rval != null && !_q.isEmpty())
			{
				_q.notify();
			}
		}
		return rval;
	}

	public boolean removeFromMiddleOfQueue(Object obj)
	{
		boolean rval;
		synchronized (_q)
		{
			rval = _q.removeFromMiddleOfQueue(obj);
		}
		return rval;
	}

	public void clear()
	{
		synchronized (_q)
		{
			_q.clear();
		}
	}

	/**
	 * Returns the next item, or null if the queue is empty.
	 */
	public Object dequeueNoWait()
	{
		Object o;
		synchronized (_q)
		{
			o = _q.dequeue();
		}
		return o;
	}

	/**
	 * Discards all queued items and wakes up anyone
	 * waiting in dequeue().  The enqueue() method will
	 * disallow further queuing after this call is made.
	 */
	public void shutdown()
	{
		synchronized (_q)
		{
			_shuttingDown = true;
			// Drains until the inner queue returns null, so a stored null item would end the drain
			// early.
			while (_q.dequeue() != null)
				;
			// notifyAll rather than notify, because every blocked dequeue() must see _shuttingDown
			// and return.
			_q.notifyAll(); // so anyone waiting can wake up
		}
	}

}
