/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry here serves: only the members this
 * library calls. A real JAI on the class path takes its place.
 */
package com.sun.media.jai.codec;

import java.io.InputStream;

/**
 * A stream that codecs read image content from.
 */
public abstract class SeekableStream extends InputStream {
}
