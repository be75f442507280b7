package cn.j0.pdflibrary.util;

import java.io.IOException;

/**
 * Random access reading of a book file, as BookDataParse uses it.
 */
public interface RandomReader {
    void close() throws IOException;

    int read() throws IOException;

    int read(byte[] b) throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    void seek(long position) throws IOException;

    /** The status code the reader's data starts with. */
    int status() throws IOException;
}
