// Stand-in for the platform's services.information.metadata.propertybag: a bag of property values of a metadata object.
package com.ralnoro.services.information.metadata.propertybag;

public interface PropertyBagInterface {
}
