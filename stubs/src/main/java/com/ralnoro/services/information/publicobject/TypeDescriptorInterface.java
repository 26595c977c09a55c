// Stand-in for the platform's services.information.publicobject: the description of a public object type.
package com.ralnoro.services.information.publicobject;

public interface TypeDescriptorInterface {
}
