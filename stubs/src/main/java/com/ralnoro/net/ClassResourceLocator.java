// Stand-in for the platform's net: TODO.
package com.ralnoro.net;

public class ClassResourceLocator {
}
