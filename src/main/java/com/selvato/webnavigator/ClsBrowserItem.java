/*
 * Holds the display label and package name of one browser app; both default to empty strings.
 */
package com.selvato.webnavigator;

public class ClsBrowserItem {
	String 	appName 	= "";
	String 	packageName = "";
}
