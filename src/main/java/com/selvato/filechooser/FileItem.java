/*
 * Plain holder for one list row: name, absolute path, directory flag.
 */
package com.selvato.filechooser;

public class FileItem {
	String fileName = "";
	String path = "";
	boolean isDirectory = false;
}
