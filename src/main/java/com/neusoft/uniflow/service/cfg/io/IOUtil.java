/*
 * Picks a reader for a configuration path and returns its stream or URL. Any failure is turned
 * into an IllegalArgumentException whose message names the path.
 */
package com.neusoft.uniflow.service.cfg.io;

import com.neusoft.uniflow.service.cfg.io.impl.FileIOStream;
import com.neusoft.uniflow.service.cfg.io.impl.ServletIOStream;

import java.io.InputStream;
import java.net.URL;

/**
 * IOUtil.java
 * Help class,provide read file IO stream
 * 文件读取工具类，会分析文件的路径根据情况进行文件操作
 * 
 */

public class IOUtil {

    private static String WEBINFO = "WEB-INF";

    public static InputStream read(String fileName){
        try{
            IOStream iostream = getIOStream(fileName);
            return iostream.readStream(fileName);
        }catch(Exception e){
            throw new IllegalArgumentException(new StringBuffer().append(" can not read the file ,path:").append(fileName).toString());
        }
    }

    public static URL getURL(String fileName){
        try{
            IOStream iostream = getIOStream(fileName);
            return iostream.getURL(fileName);
        }catch(Exception e){
            throw new IllegalArgumentException(new StringBuffer().append(" can not read the file ,path:").append(fileName).toString());
        }
    }
    
    private static IOStream getIOStream(String path){
        // Only a path with WEB-INF at index 1 goes to the servlet context. For example,
        // /WEB-INF/a.xml gives 1, while WEB-INF/a.xml gives 0 and /app/WEB-INF/a.xml gives 5, so
        // both of those are read from the file system.
        if(path.indexOf(WEBINFO)==1){
            return new ServletIOStream();
        }
        return new FileIOStream();
    }

}
