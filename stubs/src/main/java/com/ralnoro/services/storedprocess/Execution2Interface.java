// Stand-in for the platform's services.storedprocess: a run of a stored process (second version).
package com.ralnoro.services.storedprocess;

public interface Execution2Interface extends ExecutionInterface {
}
