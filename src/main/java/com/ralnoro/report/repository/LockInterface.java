/*
 * Declares locking an entry and releasing a lock object; Lock implements it.
 */
package com.ralnoro.report.repository;

public interface LockInterface
{
   Lock lock(EntryInterface entry)
		   throws SecurityException, RepositoryLockedException,
		   RepositoryNotFoundException;
   void unlock(Lock lock)
		   throws SecurityException, RepositoryNotFoundException;
}
