/*
 * Stand-in for the image cropper library's view type (not served by any registry): only the
 * guideline setting that the crop request names.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON
    }
}
