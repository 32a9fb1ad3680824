/*
 * Defines the hook that picks the final target File before a move or copy.
 */
package com.lorretor.nura.io;

import java.io.File;

/**
 * Built-in FileRenameRule interface.
 */
public interface FileRenameRule {
	/**
	 * Given the intended target path, returns the File that the copy or move actually uses.
	 */
	public File rename(File input);
}
