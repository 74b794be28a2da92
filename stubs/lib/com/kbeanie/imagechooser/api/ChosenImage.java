// Stand-in for the image chooser library's ChosenImage (com.kbeanie.imagechooser.api): a captured picture's
// thumbnail file.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String mFileThumbnail;

    public ChosenImage(String fileThumbnail) {
        mFileThumbnail = fileThumbnail;
    }

    public String getFileThumbnail() {
        return mFileThumbnail;
    }
}
