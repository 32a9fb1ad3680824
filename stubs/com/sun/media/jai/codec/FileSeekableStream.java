/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry here serves: only the members this
 * library calls. A real JAI on the class path takes its place.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A SeekableStream that reads a file.
 */
public class FileSeekableStream extends SeekableStream {

    private final RandomAccessFile file;

    /**
     * Opens the file.
     *
     * @param file
     *            the file to read.
     * @throws IOException
     *             FileNotFoundException if the file is missing.
     */
    public FileSeekableStream(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
