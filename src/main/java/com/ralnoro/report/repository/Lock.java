/*
 * Supplies the LockInterface methods so that Entry, which extends this class, inherits them.
 */
package com.ralnoro.report.repository;

public abstract class Lock implements LockInterface
{
	//TODO - incomplete
   public Lock lock(EntryInterface entry)
		   throws SecurityException, RepositoryLockedException,
		   RepositoryNotFoundException
   {
	   return null;
   }
   public void unlock(Lock lock)
		   throws SecurityException, RepositoryNotFoundException
   {

   }
}
