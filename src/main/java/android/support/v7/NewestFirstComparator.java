/*
 * Sorts files by File.lastModified in descending order, so a sorted list shows the most recently
 * changed file first.
 */
package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyCreation;

import java.io.File;
import java.util.Comparator;

/**
 * Orders MyCreation's files newest first: a later modification time sorts ahead.
 */
public class NewestFirstComparator implements Comparator<File> {
    public final MyCreation myCreation;

    public NewestFirstComparator(MyCreation myCreation) {
        this.myCreation = myCreation;
    }

    @Override
    public int compare(File file, File file2) {
        // The arguments are swapped so a later time compares smaller: times 200 and 100 give -1,
        // which puts the 200 file first. Long.compare avoids the overflow that subtracting the
        // times could cause.
        return Long.compare(file2.lastModified(), file.lastModified());
    }
}
