/*
 * Provides a ServletOutputStream that opens a FileOutputStream on the given file when constructed
 * and always reports itself ready.
 */
package com.drarenor.dap.middleware.iam.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * @Deprecated 未完成，只适合servlet模式
 */
@Deprecated
public class MockServletOutputStreamUtil extends ServletOutputStream {

    private FileOutputStream fileOutputStream;

    public MockServletOutputStreamUtil(File file){
        // FileOutputStream creates or truncates the file. FileNotFoundException is rethrown
        // unchecked, so the constructor declares no checked exception.
        try {
            this.fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setWriteListener(WriteListener listener) {

    }

    @Override
    public void write(int b) throws IOException {

    }
}
