// Stand-in for the platform's services.information: TODO.
package com.ralnoro.services.information;

public class Factory {
}
