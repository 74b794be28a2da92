// Stand-in for the image chooser library's ImageChooserListener (com.kbeanie.imagechooser.api): the answer of
// ImageChooserManager.submit.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
