/*
 * Extends Spring's ThreadPoolTaskExecutor so that submitted tasks run with the submitting thread's
 * Spring Security authentication. execute captures the Authentication on the caller's thread and
 * wraps the task. The pool thread installs that Authentication in a fresh SecurityContext, runs
 * the task, then clears the context.
 */
package com.ralnoro.svcs.backup.dao;

import org.apache.log4j.Logger;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class BackupServiceThreadPoolTaskExecutor extends ThreadPoolTaskExecutor
{
	private static final Logger logger = Logger.getLogger(BackupServiceThreadPoolTaskExecutor.class);
	private static final long serialVersionUID = -8368522567884961296L;

	@Override
	public void execute(final Runnable task) 
	{
		logger.debug("Trying to propogate security context to called thread.");
		// Captured at submit time, so the task uses the authentication current when execute was
		// called; if it was null, the task runs with an empty context.
		final Authentication a = SecurityContextHolder.getContext().getAuthentication();

		super.execute(new Runnable() {
			@Override
			public void run() {
				
				// Pool threads are reused, so without the clear in finally, a later task on the
				// same thread would inherit this authentication.
				try{
					// A new context object is used instead of the caller's, so authentication
					// changes made inside the task do not reach the submitting thread's context.
					SecurityContext ctx = SecurityContextHolder.createEmptyContext();
					ctx.setAuthentication(a);
					SecurityContextHolder.setContext(ctx);
					logger.debug("Security context set for called thread");
		            task.run();
				}finally{
					// clear the security context of the pooled thread when done
					SecurityContextHolder.clearContext();
				}
				
	        }
	    });
	}
}
