// Stand-in for the platform's entities.persist: creates entities.
package com.ralnoro.entities.persist;

import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;

public class EntityFactory {
	public EntityFactory() { }
	public EntityInterface createEntity() { return new Entity(); }
}
