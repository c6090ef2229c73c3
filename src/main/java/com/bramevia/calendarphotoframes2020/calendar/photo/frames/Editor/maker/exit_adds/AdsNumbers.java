/*
 * Serializable wrapper that holds a single string for the ads package.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds;

import java.io.Serializable;

class AdsNumbers implements Serializable {

    /**
     * Null until setNumbersString is called.
     */
    private String numbersString;

    String getNumbersString() {
        return numbersString;
    }

    void setNumbersString(String numbersString) {
        this.numbersString = numbersString;
    }
}
