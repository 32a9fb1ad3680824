/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry here serves: only the members this
 * library calls. A real JAI on the class path takes its place.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Finds the decoders for a stream's content through the javax.imageio readers.
 */
public final class ImageCodec {

    private static final String[] NAMES = {
            "bmp", "gif", "jpeg", "png", "tiff", "wbmp"
    };

    private ImageCodec() {
    }

    /**
     * Names the decoders that can decode the stream's content; the file name plays no part.
     *
     * @param src
     *            the stream, read from its current position.
     * @return the names among "bmp", "gif", "jpeg", "png", "tiff" and "wbmp"; empty if none.
     * @throws IOException
     *             if the stream can't be read.
     */
    public static String[] getDecoderNames(SeekableStream src) throws IOException {
        List<String> found = new ArrayList<String>();
        try (ImageInputStream in = new MemoryCacheImageInputStream(src)) {
            for (String name : NAMES) {
                Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(name);
                while (readers.hasNext()) {
                    if (readers.next().getOriginatingProvider().canDecodeInput(in)) {
                        found.add(name);
                        break;
                    }
                }
            }
        }
        return found.toArray(new String[0]);
    }
}
