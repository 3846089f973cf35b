/*
 * A pick's folder index, image index and path, set only by the constructor in the shown code and
 * read back through the getters, so a selection can lead back to its folder and image.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.model;

/**
 * One pick: the folder and image it came from and the file path.
 */
public class SelectionData {
    public int folderIndex;
    public int imageIndex;
    public String filepath;

    public SelectionData(int folderIndex, int imageIndex, String filepath) {
        this.folderIndex = folderIndex;
        this.imageIndex = imageIndex;
        this.filepath = filepath;
    }

    public int getFolderIndex() {
        return this.folderIndex;
    }

    public int getImageIndex() {
        return this.imageIndex;
    }

    public String getFilepath() {
        return this.filepath;
    }
}
