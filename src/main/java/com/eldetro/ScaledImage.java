package com.eldetro;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 *  Scales an image to fit the size passed to the constructor, keeping its
 *  proportions unless told not to.
 */
public class ScaledImage {
    private ImageIcon  icon;
    private int        targetWidth;
    private int        targetHeight;
    private int        imageWidth;
    private int        imageHeight;
    private boolean    keepAspect;
    /**
     *  Public constructor to create the object using the image file name.
     * 
     * @param file          name of image file
     * @param targetWidth   target width of image
     * @param targetHeight  target height of image
     * @param keepAspect    keep aspect ratio
     */
    public ScaledImage(final String file, int targetWidth, int targetHeight, boolean keepAspect){
        icon = new ImageIcon(file);
        this.targetWidth = targetWidth;
        this.targetHeight =  targetHeight;
        this.keepAspect = keepAspect;
        imageWidth = icon.getIconWidth();
        imageHeight = icon.getIconHeight();
    }
    /**
     *  Public constructor to create the object using a supplied image.
     * 
     * @param image         supplied image
     * @param targetWidth   target width
     * @param targetHeight  target height
     * @param keepAspect    keep aspect ratio
     */
    public ScaledImage(final Image image, int targetWidth, int targetHeight, boolean keepAspect){
        icon = new ImageIcon(image);
        this.targetWidth = targetWidth;
        this.targetHeight =  targetHeight;
        this.keepAspect = keepAspect;
        imageWidth = icon.getIconWidth();
        imageHeight = icon.getIconHeight();
    }
    /**
     *  Obtain a scaled image using the information passed to the constructor.
     * 
     * @return scaled image
     */
    public ImageIcon scaledIcon(){
        double scaleFactor;
        if((double)imageWidth/(double)targetWidth > 
           (double)imageHeight/(double)targetHeight) {
            scaleFactor = (double)targetWidth/(double)imageWidth;
        } else {
            scaleFactor = (double)targetHeight/(double)imageHeight;                 
        }
        int newWidth = new Double(imageWidth*scaleFactor).intValue();
        int newHeight = new Double(imageHeight*scaleFactor).intValue();            
        if(!keepAspect) {
            newWidth = targetWidth;
            newHeight = targetHeight;
        }
        Image image = icon.getImage(); 
        ImageIcon scaledIcon = new ImageIcon(image.getScaledInstance(newWidth,
                                                                     newHeight, 
                                                                     Image.SCALE_DEFAULT));
        return scaledIcon;
    }
}
