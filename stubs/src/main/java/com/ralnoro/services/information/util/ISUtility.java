// Stand-in for the platform's services.information.util: TODO.
package com.ralnoro.services.information.util;

public class ISUtility {
}
