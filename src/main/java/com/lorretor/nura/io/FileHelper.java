package com.lorretor.nura.io;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Built-in FileHelper class.
 */
public class FileHelper {

	private String name;

	private String absolute;

	private String parent;

	/**
	 * Never derived from the file; it stays null until setTargetDirectory, and the handlers read
	 * it.
	 */
	private String targetDirectory;

	private long size;

	private long time;

	public FileHelper() {
	}

	/**
	 * Constructor
	 * 
	 * @param targetFile
	 *            the source file want to be moved or copied.
	 */
	public FileHelper(File targetFile) {

		if (targetFile == null) {
			throw new NullPointerException("File can not be null!");
		}

		setFileInfo(targetFile);
	}

	/**
	 * Constructor
	 * 
	 * @param absolutePath
	 *            the absolute path of the file want to be moved or copied.
	 */
	public FileHelper(String absolutePath) {
		if (absolutePath == null) {
			throw new NullPointerException("File name can not be null!");
		}

		setFileInfo(new File(absolutePath));
	}

	/**
	 * Set File information into this object.
	 * 
	 * @param afile
	 */
	public void setFileInfo(File afile) {

		if (afile == null) {
			throw new NullPointerException("File can't be null!");
		}

		// These values are a snapshot taken now and change only when setFileInfo runs again, for
		// example after a successful move. For a missing file, length() and lastModified() give 0.
		name = afile.getName();
		parent = afile.getParent();
		absolute = afile.getAbsolutePath();
		size = afile.length();
		time = afile.lastModified();
	}

	/**
	 * Get the absolute path of this file.
	 * 
	 * @return String.
	 */
	public String getAbsolute() {
		return absolute;
	}

	/**
	 * Get the file name.
	 * 
	 * @return String, the file name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the parent path of this file.
	 * 
	 * @return String, the parent file path.
	 */
	public String getParent() {
		return parent;
	}

	/**
	 * Get the file length.
	 * 
	 * @return long, the file length.
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Get the time that the file was last modified.
	 * 
	 * @return
	 */
	public long getTime() {
		return time;
	}

	/**
	 * Get the file object.
	 * 
	 * @return File
	 */
	public File getFile() {
		// Rebuilt from the stored parent and name on each call, so it follows the last
		// setFileInfo. A null parent, as for a bare relative name, resolves against the working
		// directory.
		return new File(getParent(), getName());
	}

	/**
	 * Check the file was modified or not.
	 * 
	 * @return if the source file was modified return true, otherwise return
	 *         false.
	 */
	public boolean isModified() {
		// Compares with the snapshot time; if the file was missing at snapshot time, time is 0 and
		// any later existing file counts as modified.
		if (getFile().lastModified() > time) {
			return true;
		}

		return false;
	}

	/**
	 * Set the file information into this object. It will override the data from
	 * the input parameter.
	 * 
	 * @param source
	 */
	public void setFile(File source) {
		if (source == null) {
			throw new NullPointerException("File can not be null!");
		}

		setFileInfo(source);
	}

	/**
	 * Get the target directory that will be moved or copied to.
	 * 
	 * @return String.
	 */
	public String getTargetDirectory() {
		return targetDirectory;
	}

	/**
	 * Set target directory path that will be moved or copied to.
	 * 
	 * @param targetDirectory
	 */
	public void setTargetDirectory(String targetDirectory) {
		this.targetDirectory = targetDirectory;
	}

	/**
	 * Move the file to the target directory using the given handler.
	 * 
	 * @param handler
	 * @param createDir
	 * @return
	 */
	public boolean renameTo(AbstractFileHandler handler, boolean createDir) {
		return handler.renameTo(this, createDir);
	}

	/**
	 * Rename the file to a target directory.
	 * 
	 * @param handler
	 * @return return true if rename that file success, otherwise return false.
	 * 
	 */
	public boolean renameTo(AbstractFileHandler handler) {
		// Does not create the target directory, so the move returns false if that directory is
		// missing.
		return renameTo(handler, false);
	}

	/**
	 * Remove the file.
	 * 
	 * @return true if deletes the file successfully, false otherwise.
	 */
	public boolean delete() {
		return getFile().delete();
	}

	/**
	 * Copy a file to a new location.
	 * 
	 * @param handler
	 * @param createDir
	 * @return
	 * @throws IOException
	 */
	public FileHelper copyTo(AbstractFileHandler handler, boolean createDir)
			throws IOException {
		return handler.copyTo(this, createDir);
	}

	/**
	 * Copy a file to a new location.
	 * 
	 * @param handler
	 * @return
	 * @throws IOException
	 */
	public FileHelper copyTo(AbstractFileHandler handler) throws IOException {
		// Does not create the target directory; opening the output throws if that directory is
		// missing.
		return copyTo(handler, false);
	}

	/**
	 * Check whether this object equals another FileHelper object or not. If
	 * absolute path and size are the same, return true, otherwise false.
	 * 
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		// Equality uses only the absolute path and size; modification time and target directory
		// are ignored.
		if (!(obj instanceof FileHelper)) {
			return false;
		}
		FileHelper newObj = (FileHelper) obj;

		if (this.getAbsolute().equals(newObj.getAbsolute())
				&& this.getSize() == newObj.getSize()) {
			return true;
		}

		return false;
	}

	/**
	 * Hash of the absolute path, so that equal objects hash alike.
	 * 
	 * @return int
	 */
	public int hashCode() {
		return getAbsolute().hashCode();
	}

	/**
	 * Print the detail information of file. (absolute path name, size and
	 * modified time)
	 * 
	 */
	public void print() {
		Logger l = Logger.getAnonymousLogger();

		l.log(Level.INFO, new StringBuffer("\n\t[absolute=").append(
				getAbsolute()).append("]\n\t").append("[size=").append(
				getSize()).append("]\n\t").append("[modified time=").append(
				getTime()).append("]").toString());
	}
}
