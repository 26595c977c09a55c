// Stand-in for the platform's rio: TODO.
package com.ralnoro.rio;

public class MVAConnection {
}
