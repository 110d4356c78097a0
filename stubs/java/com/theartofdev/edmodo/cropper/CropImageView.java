package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the image cropper library's view, which no registry serves: only the option types
 * that CropImage.ActivityBuilder takes.
 */
public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }
}
