/*
 * Gives random reads over a file whose first three bytes are a decimal status code. With the
 * byte-array constructor the file holds only the bytes after those three, so position 0 is
 * data[3]. With the path constructors, position 0 is the first status byte. status() parses the
 * three kept bytes without moving the file position.
 */
package cn.j0.pdflibrary.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomReaderImpl implements RandomReader{
    RandomAccessFile file = null;
    byte[]buffer;
    public RandomReaderImpl(byte data[],File file) throws IOException {
        //将数据跳过前三个字节后写入文件
        buffer =data;
        try (FileOutputStream oFileOutputStream =new FileOutputStream(file)) {
            // data must hold at least three bytes, or write throws IndexOutOfBoundsException.
            oFileOutputStream.write(data,3,data.length-3);
        }
        this.file=new RandomAccessFile(file, "r");
    }



    public RandomReaderImpl(File file) throws IOException {
        this(file.getPath());
    }

    /** The file starts with the three status bytes; they are read here and the position put back. */
    public RandomReaderImpl(String fileName) throws IOException {
        this.file=new RandomAccessFile(fileName, "r");
        buffer=new byte[3];
        // A file shorter than three bytes leaves zero bytes here, which status() cannot parse.
        this.file.read(buffer);
        this.file.seek(0);
    }

    @Override
    public void close() throws IOException {
        this.file.close();
    }

    @Override
    public int read() throws IOException {
        return this.file.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.file.read(b);
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        return this.file.read(buf,off,len);
    }

    @Override
    public void seek(long pos) throws IOException {
        this.file.seek(pos);
    }

    @Override
    public int status() throws IOException {
        return Integer.parseInt(new String(buffer, 0, 3));
    }
}
