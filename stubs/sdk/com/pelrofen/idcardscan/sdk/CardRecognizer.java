package com.pelrofen.idcardscan.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the ID-card SDK's recognition engine, which read the holder's name and ID number
 * from a card image. No such engine is available, and this one reads no text: it finds nothing on
 * any card.
 */
class CardRecognizer {

    /**
     * Returns {name, number} read from the card, or null when no text was read.
     */
    static String[] read(Bitmap card) {
        return null;
    }
}
