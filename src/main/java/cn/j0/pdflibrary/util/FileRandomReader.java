/*
 * Reads a file through a read-only RandomAccessFile, delegating each read and seek to it, so all
 * calls share one file position. status() consumes three bytes at that position and parses them as
 * a decimal number.
 */
package cn.j0.pdflibrary.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 封装了RandomAccessFile，提供文件随机访问的读取方法
 */
public class FileRandomReader implements RandomReader {
    // 底层实现是利用 RandomAccessFile 来读取文件
    private RandomAccessFile m_rf = null;

    public FileRandomReader(String filePath) throws FileNotFoundException {
        m_rf = new RandomAccessFile(filePath, "r");
    }

    public void close() throws IOException {
        m_rf.close();
    }


    public int read() throws IOException {
        return m_rf.read();
    }

    public int read(byte[] b) throws IOException {
        return m_rf.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return m_rf.read(b, off, len);
    }

    public void seek(long position) throws IOException {
        m_rf.seek(position);
    }

    /*从当前位置读取三个字节，并将其解析为整数状态码。*/
    public int status() throws IOException {
        byte[] buf=new byte[3];
        for (int j = 0; j < buf.length; j++) {
            buf[j] = 0;
        }
        // A short read leaves zero bytes in buf, which make Integer.parseInt throw
        // NumberFormatException; e.g. the bytes "200" give 200.
        m_rf.read(buf);
        return Integer.parseInt(new String(buf, 0, 3));
    }

}
