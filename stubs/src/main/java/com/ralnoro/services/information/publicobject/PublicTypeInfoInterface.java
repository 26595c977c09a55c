// Stand-in for the platform's services.information.publicobject: an interface the project calls.
package com.ralnoro.services.information.publicobject;

public interface PublicTypeInfoInterface {
}
