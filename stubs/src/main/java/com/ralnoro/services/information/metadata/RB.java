// Stand-in for the platform's services.information.metadata: resource strings of the package.
package com.ralnoro.services.information.metadata;

public class RB {
}
