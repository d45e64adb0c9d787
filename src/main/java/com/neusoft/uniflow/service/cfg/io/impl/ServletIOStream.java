/*
 * Reads resources through a ServletContext held in a static field, so injectContext must run once
 * before any read. IOUtil creates a new instance on every call, and all instances share that one
 * context.
 */
package com.neusoft.uniflow.service.cfg.io.impl;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.service.cfg.io.IOStream;

import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletContext;

/**
 * 在web运行环境中通过servletContext读取配置文件，返回文件IO流，或指向文件的url
 * 
 */

public class ServletIOStream implements IOStream {
     
    private static ServletContext context;
    
    public InputStream readStream(String fileName) throws Exception {
        if(context==null){
            throw new NWException(" servletContext is null,please inject servletContext before read!!");
        }
        // getResourceAsStream returns null for a missing resource instead of throwing.
        return context.getResourceAsStream(fileName);
    }

    public URL getURL(String fileName) throws Exception {
        return context.getResource(fileName);
    }
    
    public static void injectContext(ServletContext servletContext){
        context = servletContext;
    }

}
