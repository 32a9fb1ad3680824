package com.renmenia.hover.image;

import com.lorretor.nura.io.FileHelper;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * Image Converter.
 */
public class ImageConverter {

    /**
     * file is the source image and newFile is where create() writes; the one-argument constructor
     * leaves newFile null until setNewFileName.
     */
    private FileHelper file;

    private FileHelper newFile;

    /**
     * width and height are the source pixel size read at load; newWidth and newHeight are the
     * requested output size.
     */
    private int width;

    private int height;

    private int newWidth;

    private int newHeight;

    private String imageType;

    private String newImageType;

    public final static String TYPE_JPEG = "jpeg";

    public final static String TYPE_JPG = "jpg";

    public final static String TYPE_PNG = "png";

    public final static String TYPE_GIF = "gif";

    public final static String TYPE_BMP = "bmp";

    public final static String TYPE_WBMP = "wbmp";

    public final static String TYPE_TIFF = "tif";

    /**
     * Parsed by Color.decode, for example "#C8C8C8"; null or empty means no border is drawn.
     */
    private String borderColor;

    /**
     * When true, create() derives one side from the other to keep the source aspect ratio.
     */
    private boolean constraintPreservation;

    private RenderedOp renderedOp;

    private BufferedImage bufferedImage;

    /**
     * Constructor
     * 
     * @param fileName
     *            the file name.
     */
    public ImageConverter(String fileName) {
        file = new FileHelper(fileName);
        setImageInfo(fileName);
    }

    /**
     * Loads the image and records its original width and height.
     * 
     * @param fileName
     */
    private void setImageInfo(String fileName) {
        // The image is loaded in the constructor, so loading failures surface here rather than in
        // create().
        this.renderedOp = JAI.create("fileload", fileName);

        this.bufferedImage = renderedOp.getAsBufferedImage();

        this.width = bufferedImage.getWidth();
        this.height = bufferedImage.getHeight();

        // The type is the file name's extension in lower case, e.g. "png" for photo.PNG.
        int dot = file.getName().lastIndexOf('.');
        this.imageType = dot == -1 ? null : file.getName().substring(dot + 1).toLowerCase();
    }

    /**
     * Constructor
     * 
     * @param fileName
     *            the file name. (old name)
     * @param newFileName
     *            the new file name.
     */
    public ImageConverter(String fileName, String newFileName) {
        this(fileName);
        this.newFile = new FileHelper(newFileName);
    }

    /**
     * Constructor.
     * 
     * @param fileName
     *            the file name. (old name)
     * @param newFileName
     *            the new file name.
     * @param newWidth
     *            new image width.
     * @param newHeight
     *            new image height.
     * @param newImageType
     *            new image type.
     */
    public ImageConverter(String fileName, String newFileName,
            int newWidth, int newHeight, String newImageType) {

        this(fileName, newFileName);

        this.newWidth = newWidth;
        this.newHeight = newHeight;

        this.newImageType = newImageType;
    }

    /**
     * Get the file name.
     * 
     * @return String, the file name.
     */
    public String getFileName() {
        return file.getName();
    }

    /**
     * Set the file name.
     * 
     * @param fileName
     *            the file name.
     */
    public void setFileName(String fileName) {
        // Loads the new image as the constructor does, so create() draws and measures it.
        this.file = new FileHelper(fileName);
        setImageInfo(fileName);
    }

    /**
     * Return the original image height.
     * 
     * @return int, the original image height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Set image height.
     * 
     * @param height
     */
    public void setHeight(int height) {
        // create() uses this stored height in the aspect-ratio calculation.
        this.height = height;
    }

    /**
     * Get the image type.
     * 
     * @return String, the image type.
     * @see ImageConverter#TYPE_JPEG
     * @see ImageConverter#TYPE_JPG
     * @see ImageConverter#TYPE_PNG
     * @see ImageConverter#TYPE_GIF
     * @see ImageConverter#TYPE_BMP
     * @see ImageConverter#TYPE_WBMP
     * @see ImageConverter#TYPE_TIFF
     */
    public String getImageType() {
        return imageType;
    }

    /**
     * Get the new file name.
     * 
     * @return String, the new file name.
     */
    public String getNewFileName() {
        return newFile.getName();
    }

    /**
     * Set the new file name.
     * 
     * @param newFileName
     *            the new file name.
     */
    public void setNewFileName(String newFileName) {
        this.newFile = new FileHelper(newFileName);
    }

    /**
     * Get the new image height.
     * 
     * @return int, the new image height.
     */
    public int getNewHeight() {
        return newHeight;
    }

    /**
     * Set new image height.
     * 
     * @param newHeight
     *            the new image height.
     */
    public void setNewHeight(int newHeight) {
        this.newHeight = newHeight;
    }

    /**
     * Set the new image type.
     * 
     * @param newImageType
     *            the new image type.
     * @see ImageConverter#TYPE_JPEG ImageConverter#TYPE_JPG
     *      ImageConverter#TYPE_PNG ImageConverter#TYPE_GIF
     *      ImageConverter#TYPE_BMP ImageConverter#TYPE_WBMP
     *      ImageConverter#TYPE_TIFF
     */
    public void setNewImageType(String newImageType) {
        this.newImageType = newImageType;
    }

    /**
     * Get the new image width.
     * 
     * @return int, the new image width.
     */
    public int getNewWidth() {
        return newWidth;
    }

    /**
     * Set the new image width and height.
     * 
     * @param newWidth
     */
    public void setNewSize(int newWidth, int newHeight) {
        this.newWidth = newWidth;
        this.newHeight = newHeight;
    }

    /**
     * Set new image width.
     * 
     * @param newWidth
     */
    public void setNewWidth(int newWidth) {
        this.newWidth = newWidth;
    }

    /**
     * Return the original image width.
     * 
     * @return int, the original image width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set the border color. e.g: #C8C8C8
     * 
     * @param borderColor
     *            the border color.
     */
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Set the constraint preservation
     * 
     * @param constraintPreservation
     *            true if the ratio of the width and height will be keeped,
     *            otherwise false.
     */
    public void setConstraintPreservation(boolean constraintPreservation) {
        this.constraintPreservation = constraintPreservation;
    }

    /**
     * Get the JAI object
     * 
     * @return The JAI object.
     */
    public RenderedOp getRenderedOp() {
        return renderedOp;
    }

    /**
     * Get the BufferedImage object.
     * 
     * @return the BufferedImage object.
     */
    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    /**
     * Create new image file.
     * 
     * @throws Exception
     */
    public void create() throws Exception {
        // Uses the stored sizes, which stay 0 unless set; a 0 side makes the BufferedImage
        // constructor throw IllegalArgumentException.
        create(newWidth, newHeight);
    }

    /**
     * Creates an image file.
     * 
     * @param newWidth
     *            The width of the new file.
     * @param newHeight
     *            The height of the new file.
     * @throws Exception
     */
    public void create(int newWidth, int newHeight) throws Exception {

        // isImage throws if the source file is missing or is a directory.
        if (isImage(file.getAbsolute())) {
            if (this.renderedOp == null) {
                this.renderedOp = JAI.create("fileload", file.getAbsolute());
            }

            if (this.bufferedImage == null) {
                this.bufferedImage = renderedOp.getAsBufferedImage();
                this.width = this.bufferedImage.getWidth();
                this.height = this.bufferedImage.getHeight();
            }

            // The longer source side is capped at its source size and the other side is scaled
            // from it, ignoring the request for the shorter side. Example: an 800x600 source with
            // newWidth 400 gives height (int)(600 * 0.5) = 300, and newWidth 1000 is capped to
            // 800x600.
            if (constraintPreservation) {
                if (width >= height) {
                    if (width < newWidth) {
                        newWidth = width;
                    }
                    // The cast truncates: a 333x250 source at width 100 gives 250 * 0.3003 =
                    // 75.08, which becomes 75.
                    newHeight = (int) ((float) height * ((float) newWidth / width));
                } else {
                    if (height < newHeight) {
                        newHeight = height;
                    }
                    newWidth = (int) ((float) width * ((float) newHeight / height));
                }
            }

            // TYPE_INT_RGB has no alpha, so transparent source pixels end up over the black
            // initial background. The WBMP writer takes only 1-bit images.
            BufferedImage outBufferedImage = new BufferedImage(newWidth, newHeight,
                    TYPE_WBMP.equals(newImageType) ? BufferedImage.TYPE_BYTE_BINARY
                            : BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = outBufferedImage.createGraphics();

            RenderingHints qualityHints = new RenderingHints(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            qualityHints.put(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);

            g2d.setRenderingHints(qualityHints);

            // Scales the whole source into the target rectangle; without preservation the image is
            // stretched to the given size.
            g2d.drawImage(bufferedImage, 0, 0, newWidth, newHeight, null);

            if (borderColor != null && !"".equals(borderColor)) {
                g2d.setColor(Color.decode(borderColor));
                // The -1 keeps the outline inside the image, because drawRect covers width+1 by
                // height+1 pixels.
                g2d.drawRect(0, 0, newWidth - 1, newHeight - 1);
            }

            FileOutputStream out = null;
            try {
                // Writes straight to newFile's path, replacing any existing file; no
                // FileRenameRule is applied.
                out = new FileOutputStream(newFile.getAbsolute());
                // ImageIO.write returns false without throwing when no writer exists for
                // newImageType; that is thrown as an IOException, and the opened file is left
                // empty.
                if (!ImageIO.write(outBufferedImage, newImageType, out)) {
                    throw new IOException("no writer for image type " + newImageType);
                }
            } catch (IOException e) {
                throw e;
            } finally {
                if (out != null) {
                    out.close();
                }
                // The graphics context is released even when writing fails.
                g2d.dispose();
            }
        } else {
            throw new Exception("invalid image type");
        }
    }

    /**
     * Creates an image file.
     * 
     * @param inFile
     *            The original file.
     * @param outFile
     *            The new file.
     * @param newWidth
     *            The width of the new file.
     * @param newHeight
     *            The height of the new file.
     * @param borderColor
     *            The color of the border of the new file. e.g: #C8C8C8
     * @param imageType
     *            The type of the new image file.
     * @param constraintPreservation
     *            Constraint preservation property.
     * @throws Exception
     */
    public synchronized static void create(String inFile, String outFile,
            int newWidth, int newHeight, String borderColor,
            String imageType, boolean constraintPreservation) throws Exception {

        // Variant that takes every setting as an argument; it is synchronized on the class, as
        // isImage is, so calls never overlap.
        if (isImage(inFile)) {

            RenderedOp op = JAI.create("fileload", inFile);

            BufferedImage im = op.getAsBufferedImage();
            // The operation is local, so its file is released once the image is read.
            op.dispose();

            int imgWidth = im.getWidth();
            int imgHeight = im.getHeight();

            // Unlike the instance method, this always keeps the width and derives the height, even
            // for portrait images. Example: a 600x800 source at width 300 gives height 400.
            if (constraintPreservation) {
                if (imgWidth < newWidth) {
                    newWidth = imgWidth;
                }
                newHeight = (int) ((float) imgHeight * ((float) newWidth / imgWidth));
            }

            BufferedImage outImg = new BufferedImage(newWidth, newHeight,
                    TYPE_WBMP.equals(imageType) ? BufferedImage.TYPE_BYTE_BINARY
                            : BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = outImg.createGraphics();

            RenderingHints qualityHints = new RenderingHints(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            qualityHints.put(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);

            g2d.setRenderingHints(qualityHints);

            g2d.drawImage(im, 0, 0, newWidth, newHeight, null);

            if (borderColor != null && !"".equals(borderColor)) {
                g2d.setColor(Color.decode(borderColor));
                g2d.drawRect(0, 0, newWidth - 1, newHeight - 1);
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(outFile));
                if (!ImageIO.write(outImg, imageType, out)) {
                    throw new IOException("no writer for image type " + imageType);
                }
            } catch (IOException e) {
                throw e;
            } finally {
                if (out != null) {
                    out.close();
                }
                g2d.dispose();
            }
        } else {
            throw new Exception("invalid image type");
        }
    }

    /**
     * Check whether a file is an image or not.
     * 
     * @param fileName
     *            The absolute path name of the image file.
     * @return true if the file which represented in fileName is an image file,
     *         otherwise false.
     * @throws Exception
     */
    public synchronized static boolean isImage(String fileName) throws Exception {

        SeekableStream ss = null;
        File file = null;
        String[] codec = null;
        // A decoder counts if its name contains one of these strings.
        String[] type = new String[] {
                "gif", "jpeg", "png", "tiff", "bmp"
        };
        boolean right = false;

        try {
            file = new File(fileName);

            // This is converted into the generic exception below, so callers never see
            // FileNotFoundException.
            if (!file.exists() || file.isDirectory()) {
                throw new FileNotFoundException("file not found or not a file.");
            }

            // Detection reads the file content through JAI codecs rather than looking at the
            // extension.
            ss = new FileSeekableStream(file);
            codec = ImageCodec.getDecoderNames(ss);

            for (int i = 0; i < codec.length; i++) {
                for (int j = 0; j < type.length; j++) {
                    if (codec[i].indexOf(type[j]) > -1) {
                        right = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Every failure is reported with this single message, and the cause is not attached.
            throw new Exception("invalid image type or not an image file.");
        } finally {
            if (ss != null) {
                ss.close();
            }
        }

        // false means the file was readable but no decoder name matched the list.
        return right;
    }

    /**
     * Check whether a file is an image or not.
     * 
     * @return true if the file which represented in fileName is an image file,
     *         otherwise false.
     * @throws Exception
     */
    public boolean isImage() throws Exception {
        return isImage(file.getAbsolute());
    }

}
