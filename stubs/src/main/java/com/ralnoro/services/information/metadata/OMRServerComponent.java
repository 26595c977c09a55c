// Stand-in for the platform's services.information.metadata: TODO.
package com.ralnoro.services.information.metadata;

public class OMRServerComponent {
}
