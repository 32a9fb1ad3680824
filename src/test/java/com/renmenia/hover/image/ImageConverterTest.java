package com.renmenia.hover.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Draws a red image with a blue left half and writes it in the given format. */
    private String draw(String name, String format, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, width / 2, height);
        g.dispose();
        File file = new File(tmp.getRoot(), name);
        assertTrue(ImageIO.write(image, format, file));
        return file.getAbsolutePath();
    }

    @Test
    public void isImageTellsByContent() throws Exception {
        assertTrue(ImageConverter.isImage(draw("a.png", "png", 8, 6)));
        assertTrue(ImageConverter.isImage(draw("b.jpg", "jpeg", 8, 6)));
        assertTrue(ImageConverter.isImage(draw("c.gif", "gif", 8, 6)));

        File text = tmp.newFile("d.png");
        Files.write(text.toPath(), "not an image\n".getBytes("UTF-8"));
        assertFalse(ImageConverter.isImage(text.getAbsolutePath()));

        try {
            ImageConverter.isImage(new File(tmp.getRoot(), "missing.png").getAbsolutePath());
            fail("a missing file is no image");
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("invalid image type"));
        }
    }
}
