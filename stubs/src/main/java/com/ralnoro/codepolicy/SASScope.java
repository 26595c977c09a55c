// Stand-in for the platform's codepolicy part: marks code for a scope of use.
package com.ralnoro.codepolicy;

public @interface SASScope {
}
