package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the image cropper library's screen: asks the system's image picker for a picture,
 * crops the largest centred rectangle of the requested proportions, scales it to the requested
 * size and answers with the JPEG file's Uri. A cancelled pick cancels the crop.
 */
public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            int width = getIntent().getIntExtra(CropImage.EXTRA_WIDTH, 0);
            int height = getIntent().getIntExtra(CropImage.EXTRA_HEIGHT, 0);
            if (width <= 0 || height <= 0) {
                width = picked.getWidth();
                height = picked.getHeight();
            }
            // The largest rectangle of width:height proportions that fits, centred.
            int cropWidth = Math.min(picked.getWidth(), picked.getHeight() * width / height);
            int cropHeight = cropWidth * height / width;
            Bitmap cropped = Bitmap.createBitmap(picked, (picked.getWidth() - cropWidth) / 2,
                    (picked.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            setResult(RESULT_OK, new Intent().setData(android.net.Uri.fromFile(out)));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
