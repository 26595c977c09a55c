// Stand-in for the platform's services.information.publicobject: a processor attached to a public object.
package com.ralnoro.services.information.publicobject;

public interface ProcessorInterface {
}
