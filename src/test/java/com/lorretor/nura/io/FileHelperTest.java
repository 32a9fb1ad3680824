/*
 * Exercises FileHelper and DefaultFileHandler on real files in a temporary folder. A helper wraps
 * one file and keeps the size and time it saw. It moves, copies or deletes that file into a target
 * directory, and it takes the name to use from a handler's rename. Each test writes its own files,
 * so no test relies on another's state.
 */
package com.lorretor.nura.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final DefaultFileHandler handler = new DefaultFileHandler();

	/**
	 * Creates missing parent folders first, so callers can pass nested paths such as x/a.txt.
	 */
	private File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void describesFile() throws IOException {
		File file = write(new File(tmp.getRoot(), "a.txt"), "hello");
		FileHelper helper = new FileHelper(file);

		assertEquals("a.txt", helper.getName());
		assertEquals(tmp.getRoot().getPath(), helper.getParent());
		assertEquals(file.getAbsolutePath(), helper.getAbsolute());
		assertEquals(5, helper.getSize());
		assertEquals(file.lastModified(), helper.getTime());
		assertTrue(helper.equals(new FileHelper(file.getAbsolutePath())));

		write(file, "hello again");
		// Rewriting grows the file from 5 to 11 bytes, so a helper built afterwards sees other
		// values and compares unequal to the earlier one.
		assertFalse(helper.equals(new FileHelper(file)));

		final List<String> logged = new ArrayList<String>();
		Handler capture = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// print logs through java.util.logging, so a handler on the root logger captures its
		// message; removing it in finally keeps it out of later tests.
		Logger root = Logger.getLogger("");
		root.addHandler(capture);
		try {
			helper.print();
		} finally {
			root.removeHandler(capture);
		}
		assertTrue(logged.get(0).contains("[absolute=" + file.getAbsolutePath() + "]"));
		// Still 5, not 11: the helper reports the size it read when it was built, not the file's
		// current size.
		assertTrue(logged.get(0).contains("[size=5]"));
	}

	@Test
	public void renameToMovesUnderFreeName() throws IOException {
		// The out folder does not exist yet; the move passing true still succeeds, while the call
		// below without it into a missing folder fails.
		File target = new File(tmp.getRoot(), "out");
		FileHelper first = new FileHelper(write(new File(tmp.getRoot(), "x/a.txt"), "one"));
		first.setTargetDirectory(target.getPath());
		assertTrue(first.renameTo(handler, true));
		assertEquals(new File(target, "a.txt").getAbsolutePath(), first.getAbsolute());

		File source = write(new File(tmp.getRoot(), "y/a.txt"), "two");
		FileHelper second = new FileHelper(source);
		second.setTargetDirectory(target.getPath());
		// out/a.txt is already taken, so the number goes before the extension and the file lands
		// at a[0].txt.
		assertTrue(second.renameTo(handler, true));
		assertFalse(source.exists());
		assertEquals("a[0].txt", second.getName());
		assertEquals("two", read(second.getFile()));
		assertEquals("one", read(first.getFile()));

		// With no target directory the file is renamed in its own folder; a.txt and a[0].txt are
		// both taken, so the next free name is a[1].txt.
		FileHelper inPlace = new FileHelper(first.getFile());
		assertTrue(inPlace.renameTo(handler));
		assertEquals(new File(target, "a[1].txt"), inPlace.getFile());

		FileHelper stays = new FileHelper(write(new File(tmp.getRoot(), "b.txt"), "three"));
		stays.setTargetDirectory(new File(tmp.getRoot(), "missing").getPath());
		assertFalse(stays.renameTo(handler));
		assertTrue(stays.getFile().exists());
	}

	@Test
	public void copyToCopiesUnderFreeName() throws IOException {
		File source = write(new File(tmp.getRoot(), "a.txt"), "hello");
		FileHelper helper = new FileHelper(source);
		// With no target directory set, copyTo returns null.
		assertNull(helper.copyTo(handler));

		File target = new File(tmp.getRoot(), "out");
		helper.setTargetDirectory(target.getPath());
		FileHelper copy = helper.copyTo(handler, true);
		assertEquals(new File(target, "a.txt").getAbsolutePath(), copy.getAbsolute());
		assertEquals("hello", read(copy.getFile()));
		assertEquals("a[0].txt", helper.copyTo(handler).getName());
		assertTrue(source.exists());

		helper.setTargetDirectory(new File(tmp.getRoot(), "missing").getPath());
		try {
			helper.copyTo(handler);
			fail("the target folder is missing");
		} catch (IOException expected) {
		}
	}

	@Test
	public void deleteAndIsModified() throws IOException {
		File file = write(new File(tmp.getRoot(), "a.txt"), "hello");
		FileHelper helper = new FileHelper(file);
		assertFalse(helper.isModified());

		// isModified compares the file's current time with the one captured at construction;
		// moving it 5 seconds ahead makes them differ.
		assertTrue(file.setLastModified(helper.getTime() + 5000));
		assertTrue(helper.isModified());

		assertTrue(helper.delete());
		assertFalse(file.exists());
	}

	@Test
	public void renameCountsBeforeLastDot() throws IOException {
		File dir = tmp.getRoot();
		assertEquals(new File(dir, "free.txt"), handler.rename(new File(dir, "free.txt")));
		// The counter goes before the last dot only, so a.b.txt becomes a.b[0].txt; a name with no
		// dot gets it appended.
		assertEquals("a.b[0].txt", handler.rename(tmp.newFile("a.b.txt")).getName());
		assertEquals("README[0]", handler.rename(tmp.newFile("README")).getName());
		tmp.newFile("a[0].txt");
		assertEquals("a[1].txt", handler.rename(tmp.newFile("a.txt")).getName());

		FileHelper helper = new FileHelper(write(new File(dir, "in/c.txt"), "c"));
		helper.setTargetDirectory(dir.getPath());
		// c.txt is free in the target, yet the copy takes whatever name this handler's rename
		// returns.
		AbstractFileHandler own = new AbstractFileHandler() {
			public File rename(File input) {
				return new File(input.getParent(), "own-" + input.getName());
			}
		};
		assertEquals("own-c.txt", helper.copyTo(own).getName());
	}
}
