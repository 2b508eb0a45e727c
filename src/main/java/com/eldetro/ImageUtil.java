package com.eldetro;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 *  Reads images from files and URLs and writes them to files.
 */
public class ImageUtil {

    /**
     *  Reads the image held by a file.
     *
     * @param file  image file
     * @return      the image, null if the format is not known
     * @throws IOException failed to read the file
     */
    public static Image readImageFile(final File file) throws IOException {
        return ImageIO.read(file);
    }

    /**
     *  Reads the image a URL points to.
     *
     * @param url   location of the image
     * @return      the image, null if the format is not known
     * @throws IOException failed to read from the URL
     */
    public static Image readImageUrl(final URL url) throws IOException {
        return ImageIO.read(url);
    }

    /**
     *  Writes an image to a file in the format its extension names.
     *
     * @param image  image to write
     * @param path   name of the file, such as photo.png
     * @throws IOException failed to write the file
     */
    public static void writeImage(final Image image, final String path) throws IOException {
        // ImageIcon waits for the image to load, so its width and height are known before the
        // copy.
        ImageIcon icon = new ImageIcon(image);
        // TYPE_INT_RGB has no alpha channel, so transparency is not kept in the written file.
        BufferedImage buffer = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                                                 BufferedImage.TYPE_INT_RGB);
        Graphics g = buffer.createGraphics();
        g.drawImage(icon.getImage(), 0, 0, null);
        g.dispose();
        // The format is the text after the last dot, so photo.png gives png; without a dot, the
        // whole path is taken. ImageIO.write returns false when no writer knows that format.
        if (!ImageIO.write(buffer, path.substring(path.lastIndexOf('.') + 1), new File(path)))
            throw new IOException(ErrorMessages.get(5) + ErrorMessages.get(2) + path);
    }
}
