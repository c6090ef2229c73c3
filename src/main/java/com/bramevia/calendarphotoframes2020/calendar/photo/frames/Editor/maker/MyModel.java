/*
 * Plain holder for three strings (name, URL and id), each with a getter and setter; all start null
 * and nothing checks the values set.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

public class MyModel {
    String itemName, itemUrl, itemId;

    public String getId() {
        return itemId;
    }

    public String getName() {
        return itemName;
    }

    public String getUrl() {
        return itemUrl;
    }

    public void setId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String itemName) {
        this.itemName = itemName;
    }

    public void setUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }
}
