/*
 * Checks ImageConverter against small images drawn into a temporary folder. It covers telling by
 * content whether a file holds an image, loading its size and type, and writing resized copies in
 * another format, optionally with a border colour or a kept aspect ratio. Written files are read
 * back through javax.imageio, and readBack checks the format the bytes are actually in, not the
 * file extension.
 */
package com.renmenia.hover.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Draws a red image with a blue left half and writes it in the given format. */
    private String draw(String name, String format, int width, int height) throws Exception {
        // The left half is blue and the right half red, so a pixel's colour tells which side of
        // the source it came from.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, width / 2, height);
        g.dispose();
        File file = new File(tmp.getRoot(), name);
        // ImageIO.write returns false when no writer handles the format, which would otherwise go
        // unnoticed.
        assertTrue(ImageIO.write(image, format, file));
        return file.getAbsolutePath();
    }

    @Test
    public void isImageTellsByContent() throws Exception {
        assertTrue(ImageConverter.isImage(draw("a.png", "png", 8, 6)));
        assertTrue(ImageConverter.isImage(draw("b.jpg", "jpeg", 8, 6)));
        assertTrue(ImageConverter.isImage(draw("c.gif", "gif", 8, 6)));
        assertTrue(new ImageConverter(draw("e.bmp", "bmp", 8, 6)).isImage());

        File text = tmp.newFile("d.png");
        Files.write(text.toPath(), "not an image\n".getBytes("UTF-8"));
        // The .png name does not make a text file an image, because the check goes by content.
        assertFalse(ImageConverter.isImage(text.getAbsolutePath()));

        try {
            // A missing file does not yield false; it throws with a message beginning with invalid
            // image type.
            ImageConverter.isImage(new File(tmp.getRoot(), "missing.png").getAbsolutePath());
            fail("a missing file is no image");
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("invalid image type"));
        }
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    /** Reads a written image back, checking the format its content is in. */
    private BufferedImage readBack(String path, String format) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
            // Takes the first reader that claims the stream and checks its format name, for
            // example jpeg for out.jpg.
            ImageReader reader = ImageIO.getImageReaders(in).next();
            assertEquals(format, reader.getFormatName().toLowerCase());
            reader.setInput(in);
            return reader.read(0);
        }
    }

    private void assertSize(int width, int height, BufferedImage image) {
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void loadsSizeAndType() throws Exception {
        // The upper-case extension still yields TYPE_PNG.
        ImageConverter converter = new ImageConverter(draw("photo.PNG", "png", 40, 30));

        assertEquals(40, converter.getWidth());
        assertEquals(30, converter.getHeight());
        assertEquals(ImageConverter.TYPE_PNG, converter.getImageType());
        assertSize(40, 30, converter.getBufferedImage());
        assertSize(40, 30, converter.getRenderedOp().getAsBufferedImage());
    }

    @Test
    public void createWritesResizedConvertedCopyWithBorder() throws Exception {
        String in = draw("in.png", "png", 40, 30);
        // Without aspect preservation the size is used as given: 40x30 becomes 20x10, which
        // changes the ratio.
        new ImageConverter(in, path("out.jpg"), 20, 10, ImageConverter.TYPE_JPEG).create();
        assertSize(20, 10, readBack(path("out.jpg"), "jpeg"));
        new ImageConverter(in, path("out.wbmp"), 30, 20, ImageConverter.TYPE_WBMP).create();
        assertSize(30, 20, readBack(path("out.wbmp"), "wbmp"));
        try {
            // An image type with no javax.imageio writer fails with an IOException that names the
            // type.
            new ImageConverter(in, path("out.xyz"), 20, 10, "xyz").create();
            fail("no writer for xyz");
        } catch (IOException e) {
            assertEquals("no writer for image type xyz", e.getMessage());
        }

        ImageConverter converter = new ImageConverter(in, path("border.png"));
        converter.setNewImageType(ImageConverter.TYPE_PNG);
        converter.setBorderColor("#00FF00");
        converter.create(20, 10);
        BufferedImage border = readBack(path("border.png"), "png");
        // Masking with 0xFFFFFF drops the alpha byte. Both corners carry the green border, while
        // (15,5) falls in the red right half of the source.
        assertEquals(0x00FF00, border.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x00FF00, border.getRGB(19, 9) & 0xFFFFFF);
        assertEquals(0xFF0000, border.getRGB(15, 5) & 0xFFFFFF);
    }

    @Test
    public void createKeepsAspectRatio() throws Exception {
        ImageConverter converter = new ImageConverter(draw("wide.png", "png", 40, 30),
                path("out.png"), 0, 0, ImageConverter.TYPE_PNG);
        converter.setConstraintPreservation(true);
        // With preservation on, a 20x99 box gives 20x15 from 40x30, because the height halves
        // along with the width; an 80x1 box then leaves the original 40x30.
        converter.create(20, 99);
        assertSize(20, 15, ImageIO.read(new File(path("out.png"))));
        converter.create(80, 1);
        assertSize(40, 30, ImageIO.read(new File(path("out.png"))));

        // setFileName loads the new source, so the width reads 30 at once; in a 99x20 box the
        // 30x40 source becomes 15x20.
        converter.setFileName(draw("tall.png", "png", 30, 40));
        assertEquals(30, converter.getWidth());
        converter.create(99, 20);
        assertSize(15, 20, ImageIO.read(new File(path("out.png"))));
    }

    @Test(expected = IllegalArgumentException.class)
    public void createWithoutSizeThrows() throws Exception {
        // No size was given through the constructor or a setter, so create throws.
        new ImageConverter(draw("in.png", "png", 40, 30), path("out.png")).create();
    }

    @Test
    public void staticCreateKeepsWidthAndDerivesHeight() throws Exception {
        String tall = draw("tall.png", "png", 30, 40);
        // Width 15 halves the 30x40 source, so the height becomes 20 and the given 999 is not
        // used; the green border reaches the bottom-right pixel (14,19).
        ImageConverter.create(tall, path("out.png"), 15, 999, "#00FF00", "png", true);
        BufferedImage out = ImageIO.read(new File(path("out.png")));
        assertSize(15, 20, out);
        assertEquals(0x00FF00, out.getRGB(14, 19) & 0xFFFFFF);
        ImageConverter.create(tall, path("out.wbmp"), 30, 20, null, ImageConverter.TYPE_WBMP, false);
        assertSize(30, 20, readBack(path("out.wbmp"), "wbmp"));
        try {
            ImageConverter.create(tall, path("out.xyz"), 30, 20, null, "xyz", false);
            fail("no writer for xyz");
        } catch (IOException e) {
            assertEquals("no writer for image type xyz", e.getMessage());
        }

        File text = tmp.newFile("text.png");
        Files.write(text.toPath(), "not an image\n".getBytes("UTF-8"));
        try {
            // Content that no decoder accepts fails with exactly the message invalid image type.
            ImageConverter.create(text.getAbsolutePath(), path("no.png"), 15, 20, null, "png", false);
            fail("a text file is no image");
        } catch (Exception e) {
            assertEquals("invalid image type", e.getMessage());
        }
    }
}
