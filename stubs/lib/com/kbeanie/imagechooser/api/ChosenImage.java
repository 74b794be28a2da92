// Stand-in for the image chooser library's ChosenImage (com.kbeanie.imagechooser.api): a captured picture's
// file and its thumbnail file.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String mFilePathOriginal, mFileThumbnail;

    public ChosenImage(String filePathOriginal, String fileThumbnail) {
        mFilePathOriginal = filePathOriginal;
        mFileThumbnail = fileThumbnail;
    }

    public String getFilePathOriginal() {
        return mFilePathOriginal;
    }

    public String getFileThumbnail() {
        return mFileThumbnail;
    }
}
