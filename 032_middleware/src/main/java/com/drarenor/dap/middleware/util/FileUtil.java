/*
 * Loads text files into a single String. getFileByAbsolutePath reads only from the filesystem path
 * it is given, using the platform default charset, and keeps a line break after every line.
 * getFile resolves the name through getResFile, which tries the path as given, then under
 * "config/", then the classpath. It decodes with the given charset, or UTF-8 by default, and joins
 * the lines with nothing between them.
 */
package com.drarenor.dap.middleware.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class FileUtil {
    private static Logger logger = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Every line, the last one included, gets a trailing "\n", so a file holding "a" then "b"
     * returns "a\nb\n".
     */
    public static String getFileByAbsolutePath(String filePath) throws IOException {
        File file = new File(filePath);

        FileReader reader = new FileReader(file);

        BufferedReader bReader = new BufferedReader(reader);
        StringBuilder sb = new StringBuilder();
        String s = "";
        while ((s = bReader.readLine()) != null) {
            sb.append(s).append("\n");
        }
        bReader.close();

        return sb.toString();
    }

    public static String getFile(String filename) throws IOException {
        return getFile(filename, "UTF-8");
    }

    /**
     * The lines are concatenated with no separator, so "a" and "b" on two lines become "ab". The
     * reader, and with it the stream from getResFile, is closed by try-with-resources.
     */
    public static String getFile(String filename, String charsetName) throws IOException {
        try(
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getResFile(filename), charsetName))
        ){
            StringBuffer strBuff = new StringBuffer();
            String string = null;
            while ((string = bufferedReader.readLine()) != null) {
                strBuff.append(string);
            }
            return strBuff.toString();
        }catch (Exception e){
            // Rethrows the caught exception unchanged, so callers see the original IOException.
            throw e;
        }
    }

    /**
     * The lookup order decides which copy wins: a file at the given path shadows one under
     * config/, and either one shadows a classpath resource.
     */
    private static InputStream getResFile(String filename) throws IOException {
            File file = new File(filename);
            // When the path is missing, the path is replaced by config/ plus the name, and only
            // that second path is checked below.
            if(!file.exists()){
                file = new File("config/" + filename);
            }
            FileSystemResource fileSystemResource = new FileSystemResource(file);
            if (!fileSystemResource.exists()) {
                ClassPathResource classPathResource = new ClassPathResource(filename);
                // As a last step, a classpath: resource is tried through DefaultResourceLoader. If
                // it is absent too, getInputStream throws, so a name that is found nowhere
                // surfaces as an IOException.
                if(!classPathResource.exists()){
                    ResourceLoader resourceLoader = new DefaultResourceLoader();
                    Resource resource = resourceLoader.getResource("classpath:/" + filename);
                    return resource.getInputStream();
                }
                return classPathResource.getInputStream();
            }
            return new FileInputStream(file);
    }
}
