/*
 * Opens a file read-write and exposes its descriptor and a buffered stream writing through that
 * same descriptor.
 */
package android.support.v7;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomFile {

  public final RandomAccessFile file;

  public final BufferedOutputStream output;

  public final FileDescriptor descriptor;

  public BufferedRandomFile(File file) throws IOException {
    this.file = new RandomAccessFile(file, "rw");
    this.descriptor = this.file.getFD();
    // Writes through output sit in its buffer until flushed, so reads through file may not see
    // them yet.
    this.output = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
  }

}
