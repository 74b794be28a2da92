// Stand-in for the image chooser library's ImageChooserManager (com.kbeanie.imagechooser.api): takes a picture
// with the camera app into a new file (type 294, camera capture only) and, on submit, writes its thumbnail.
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageChooserManager {
    /** The chooser type (and request code) of a camera capture. */
    private static final int CAPTURE_PICTURE = 294;
    private static final int THUMBNAIL_SIZE = 300;
    private final Fragment mFragment;
    private final int mType;
    private final boolean mThumbnails;
    private ImageChooserListener mListener;
    private String mFilePath;

    public ImageChooserManager(Fragment fragment, int type, boolean shouldCreateThumbnails) {
        mFragment = fragment;
        mType = type;
        mThumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        mListener = listener;
    }

    /** Starts the camera app to write a picture into a new file; returns the file's path. */
    public String choose() throws Exception {
        if (mType != CAPTURE_PICTURE) throw new Exception("unsupported chooser type " + mType);
        Context context = mFragment.getActivity();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), "pictures");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("no folder for pictures: " + dir);
        mFilePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
        mFragment.startActivityForResult(intent, CAPTURE_PICTURE);
        return mFilePath;
    }

    /** Sets the file of a capture started by another manager (after the fragment was recreated). */
    public void reinitialize(String path) {
        mFilePath = path;
    }

    /** Reads the captured file, writes its thumbnail and answers the listener. */
    public void submit(int requestCode, Intent data) {
        if (mListener == null) return;
        if (requestCode != CAPTURE_PICTURE || mFilePath == null) {
            mListener.onError("no picture was requested");
            return;
        }
        File file = new File(mFilePath);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFilePath, bounds);
        if (!file.isFile() || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            mListener.onError("the picture is missing or unreadable: " + mFilePath);
            return;
        }
        if (!mThumbnails) {
            mListener.onImageChosen(new ChosenImage(mFilePath));
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(mFilePath, options);
        String thumbnail = mFilePath.replaceFirst("(\\.[^./]*)?$", "_thumb.jpg");
        FileOutputStream out = null;
        try {
            if (bitmap == null) throw new IOException("cannot decode " + mFilePath);
            out = new FileOutputStream(thumbnail);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) throw new IOException("cannot write " + thumbnail);
        } catch (IOException e) {
            mListener.onError(e.getMessage());
            return;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        mListener.onImageChosen(new ChosenImage(thumbnail));
    }
}
