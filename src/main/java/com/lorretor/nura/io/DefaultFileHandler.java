package com.lorretor.nura.io;

import java.io.File;

/**
 * Built-in DefaultFileHandler class.
 */
public class DefaultFileHandler extends AbstractFileHandler {

	/**
	 * Return a new File object which is renamed to a new name if the file with
	 * same name exists.
	 * 
	 * @param input
	 *            the source file
	 * @return File, new File object.
	 */
	public File rename(File input) {

		// A name that is still free is returned unchanged.
		if (!input.exists()) {
			return input;
		}

		String orname = input.getName();
		String front = null;
		String tail = null;
		String newName = null;

		// The counter goes before the last dot: "a.b.txt" becomes "a.b[0].txt", and "README"
		// becomes "README[0]".
		int iIdx = orname.lastIndexOf(".");

		if (iIdx != -1) {
			front = orname.substring(0, iIdx);
			tail = orname.substring(iIdx);
		} else {
			front = orname;
			tail = "";
		}

		// Each candidate is rebuilt from the original front, so counters replace each other
		// instead of stacking.
		int i = 0;
		/* Check for existence and rename the file */
		while (input.exists()) {
			/* Append a counter in brackets before the extension */
			newName = new StringBuffer(front).append("[").append(i)
					.append("]").append(tail).toString();

			input = new File(input.getParent(), newName);
			i++;
		}

		return input;
	}
}
