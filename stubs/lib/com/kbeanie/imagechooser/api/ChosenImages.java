// Stand-in for the image chooser library's ChosenImages (com.kbeanie.imagechooser.api): several chosen pictures
// (this stand-in only captures one, so it never hands these out).
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
