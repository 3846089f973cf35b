/*
 * Holds one image's path, a selected flag as a boxed Boolean that may be null, and a pick count.
 * countadd raises the count by one, and setCount can put it back, for example to 0.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.model;

/**
 * One image of a folder; count is how many times it is picked.
 */
public class ImageData {
    public String imagePath;
    public Boolean selected;
    public int count;

    public ImageData(String imagePath, Boolean selected, int count) {
        this.imagePath = imagePath;
        this.selected = selected;
        this.count = count;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void countadd() {
        this.count++;
    }
}
