// Stand-in for the image chooser library's ChosenImages (com.kbeanie.imagechooser.api): several chosen pictures
// (this stand-in only captures one, so it never hands these out).
package com.kbeanie.imagechooser.api;

import java.util.ArrayList;
import java.util.List;

public class ChosenImages {
    private final List<ChosenImage> mImages = new ArrayList<ChosenImage>();

    public int size() {
        return mImages.size();
    }

    public ChosenImage getImage(int index) {
        return mImages.get(index);
    }
}
