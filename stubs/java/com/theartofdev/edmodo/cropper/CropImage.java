/*
 * Stand-in for the image cropper library (not served by any registry). There is no crop screen:
 * getIntent carries the image's uri under EXTRA_SOURCE, and whoever plays the crop screen answers
 * with an intent holding the cropped image's uri under EXTRA_RESULT (or an exception under
 * EXTRA_ERROR with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE), which getActivityResult reads back.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final String ACTION_CROP = "com.theartofdev.edmodo.cropper.CROP";
    public static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    public static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        // In this stub a null intent still gives a result whose uri and error are both null,
        // unlike the library, which returns null itself.
        if (data == null) {
            return new ActivityResult(null, null);
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent(ACTION_CROP);

        private ActivityBuilder(Uri uri) {
            intent.putExtra(EXTRA_SOURCE, uri);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra("guidelines", guidelines.name());
            return this;
        }

        public ActivityBuilder setShowCropOverlay(boolean showCropOverlay) {
            intent.putExtra("showCropOverlay", showCropOverlay);
            return this;
        }

        public ActivityBuilder setBorderCornerColor(int color) {
            intent.putExtra("borderCornerColor", color);
            return this;
        }

        public ActivityBuilder setBackgroundColor(int color) {
            intent.putExtra("backgroundColor", color);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            intent.putExtra("outputCompressQuality", quality);
            return this;
        }

        /**
         * The copy names only ACTION_CROP and the app's package, not an activity class, so nothing
         * in this stub handles it; the library's getIntent targets its own crop activity.
         */
        public Intent getIntent(Context context) {
            return new Intent(intent).setPackage(context.getPackageName());
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
