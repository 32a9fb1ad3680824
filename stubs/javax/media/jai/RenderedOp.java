/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry here serves: only the members this
 * library calls. A real JAI on the class path takes its place.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * A "fileload" operation: the file is decoded through javax.imageio when it is rendered.
 */
public class RenderedOp {

    private final File file;

    RenderedOp(File file) {
        this.file = file;
    }

    /**
     * Decodes the file.
     *
     * @return the decoded image, never null.
     * @throws UncheckedIOException
     *             if the file can't be read.
     * @throws IllegalArgumentException
     *             if no javax.imageio reader decodes it.
     */
    public BufferedImage getAsBufferedImage() {
        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException("can't read " + file, e);
        }
        if (image == null) {
            throw new IllegalArgumentException("can't decode " + file);
        }
        return image;
    }

    /**
     * Releases the operation; this stand-in opens the file only while decoding it, so nothing is
     * left to close.
     */
    public void dispose() {
    }
}
