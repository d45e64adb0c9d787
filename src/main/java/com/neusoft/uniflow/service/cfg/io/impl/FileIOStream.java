/*
 * Reads a configuration file from the file system, resolving relative names against the working
 * directory. It throws an exception naming the path when the file does not exist.
 */
package com.neusoft.uniflow.service.cfg.io.impl;

import com.neusoft.uniflow.service.cfg.io.IOStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 从文件系统中通过IO的形式读取配置文件，或者取到指向该配置文件的url。
 * 
 */

public class FileIOStream implements IOStream{

    public InputStream readStream(String fileName) throws Exception{
        File file = new File(fileName);
        assertFileExist(file);
        return new FileInputStream(file);
    }

    public URL getURL(String fileName) throws Exception{
        File file = new File(fileName);
        assertFileExist(file);
        return file.toURL();
    }
    
    /**
     * exists() is also true for a directory, which passes this check and then fails in the
     * FileInputStream constructor of readStream.
     */
    private void assertFileExist(File file) throws Exception{
        if(!file.exists()){
            System.out.println(new StringBuffer().append("ERROR: File Not Exist,-File Path:").append(file.getPath()).toString());
            throw new Exception(new StringBuffer().append("file not exist,file path:").append(file.getPath()).toString());
        }
    }
}
