/*
 * Serializable record of one image: its id, two paths and a selection flag.
 */
package com.solvonor.bride.find.publish;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
