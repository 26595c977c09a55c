// Stand-in for the platform's prompts part: validates OLAP member values.
package com.ralnoro.prompts;

public interface MemberValueValidatorInterface {
}
