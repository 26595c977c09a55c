// Stand-in for the platform's servlet.tbeans.models (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.models;

public class Attribute {
}
