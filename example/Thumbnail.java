import com.lorretor.nura.io.DefaultFileHandler;
import com.lorretor.nura.io.FileHelper;
import com.renmenia.hover.image.ImageConverter;

import java.io.File;

/**
 * Copies IMAGE into DIR, then writes a 120 pixel wide thumbnail of the copy into DIR.
 * Run after a build: java -cp target/classes example/Thumbnail.java IMAGE DIR
 */
public class Thumbnail {

    public static void main(String[] args) throws Exception {
        FileHelper image = new FileHelper(args[0]);
        image.setTargetDirectory(args[1]);
        FileHelper copy = image.copyTo(new DefaultFileHandler(), true);

        String thumb = new File(args[1], "thumb.png").getAbsolutePath();
        ImageConverter converter = new ImageConverter(copy.getAbsolute(), thumb);
        converter.setNewWidth(120);
        converter.setConstraintPreservation(true);
        converter.setBorderColor("#C8C8C8");
        converter.setNewImageType(ImageConverter.TYPE_PNG);
        converter.create();

        ImageConverter written = new ImageConverter(thumb);
        System.out.println("copy:      " + copy.getAbsolute());
        System.out.println("thumbnail: " + thumb + " (" + written.getWidth() + "x"
                + written.getHeight() + ")");
    }
}
