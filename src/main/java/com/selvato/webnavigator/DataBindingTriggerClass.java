/*
 * Marker class with no members in the app's root package.
 */
package com.selvato.webnavigator;

public class DataBindingTriggerClass {
}
