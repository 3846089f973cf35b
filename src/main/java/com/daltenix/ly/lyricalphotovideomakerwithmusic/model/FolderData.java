/*
 * A mutable pair set through its setters; getImageData returns the stored list itself, so changes
 * made through it show in the folder.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.model;

import java.util.ArrayList;

/**
 * One folder of the media store: its absolute path and its images, newest first.
 */
public class FolderData {
    public String folderName;
    public ArrayList<ImageData> imageData;

    public String getFolderName() {
        return this.folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<ImageData> getImageData() {
        return this.imageData;
    }

    public void setImageData(ArrayList<ImageData> imageData) {
        this.imageData = imageData;
    }
}
