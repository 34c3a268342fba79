package com.calvonia.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image from the gallery, scales it to fit the requested box and saves it
 * at the requested path. The saved path is then handed to CalvoNiaHelper.setImagePath.
 */
public class AlbumPhotoPicker {
    private static final int REQUEST_PICK_IMAGE = 0x1A1B;

    private Activity _activitiy;
    private String mPath;
    private float mWidth;
    private float mHeight;

    public AlbumPhotoPicker(Activity activity) {
        _activitiy = activity;
    }

    public void pick(String path, float width, float height) {
        mPath = path;
        mWidth = width;
        mHeight = height;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        _activitiy.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Only a successful pick with image data is saved; a cancelled pick leaves everything as it
     * was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }

        try {
            InputStream in = _activitiy.getContentResolver().openInputStream(data.getData());
            Bitmap picked = BitmapFactory.decodeStream(in);
            in.close();
            if (picked == null) return;

            float scale = Math.min(mWidth / picked.getWidth(), mHeight / picked.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(picked,
                    Math.max(1, Math.round(picked.getWidth() * scale)),
                    Math.max(1, Math.round(picked.getHeight() * scale)), true);

            FileOutputStream out = new FileOutputStream(mPath);
            Bitmap.CompressFormat format = mPath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            scaled.compress(format, 90, out);
            out.close();

            CalvoNiaHelper.setImagePath(mPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
