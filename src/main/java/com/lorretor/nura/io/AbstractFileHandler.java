package com.lorretor.nura.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Built-in AbstractFileHandler class.
 */
public abstract class AbstractFileHandler implements FileRenameRule {

	/**
	 * Move the file to another location.
	 * 
	 * @param sourceHelper
	 *            The original FileHelper object.
	 * @param createDir
	 *            true if need to create a target directory.
	 * @return true if move succeed, false otherwise.
	 */
	public boolean renameTo(FileHelper sourceHelper, boolean createDir) {

		File file = null;
		boolean result = false;

		// An unset or empty target directory falls back to the file's own parent, so the move
		// stays in place and only rename() can change the name.
		if (sourceHelper.getTargetDirectory() == null
				|| "".equals(sourceHelper.getTargetDirectory())) {
			sourceHelper.setTargetDirectory(sourceHelper.getParent());
		}

		if (createDir) {
			file = new File(sourceHelper.getTargetDirectory());
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		// rename() chooses the final path; with DefaultFileHandler an existing file gets a counter
		// suffix instead of being replaced.
		file = rename(new File(sourceHelper.getTargetDirectory(), sourceHelper
				.getName()));

		// File.renameTo reports failure by returning false rather than throwing; the helper is
		// updated only on success.
		result = sourceHelper.getFile().renameTo(file);

		if (result) {
			sourceHelper.setFileInfo(file);
		}

		return result;
	}

	/**
	 * Copy the original file to another location.
	 * 
	 * @param sourceHelper
	 *            The original FileHelper object.
	 * @param createDir
	 *            true if need to create a target directory.
	 * @return the FileHelper of the copied file, or null if no target
	 *         directory is set.
	 * @throws IOException
	 */
	public FileHelper copyTo(FileHelper sourceHelper, boolean createDir)
			throws IOException {

		// Unlike renameTo, copying has no default directory: with no target set it copies nothing
		// and returns null.
		if (sourceHelper.getTargetDirectory() == null
				|| "".equals(sourceHelper.getTargetDirectory())) {
			return null;
		}

		if (createDir) {
			File file = new File(sourceHelper.getTargetDirectory());
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		File file = new File(sourceHelper.getTargetDirectory(),
				sourceHelper.getName());
		file = rename(file);

		FileInputStream input = null;
		FileOutputStream output = null;

		try {

			input = new FileInputStream(sourceHelper.getFile());
			output = new FileOutputStream(file);

			// Only the count actually read is written, so a short last chunk is not padded.
			byte[] buff = new byte[1024];
			int nReadCnt = -1;
			while ((nReadCnt = input.read(buff)) != -1) {
				output.write(buff, 0, nReadCnt);
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		}

		// The returned helper describes the copy and has no target directory set.
		return new FileHelper(file);
	}

}
