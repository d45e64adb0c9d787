package com.neusoft.uniflow.service.cfg.io;

import java.io.InputStream;
import java.net.URL;

/**
 * 提供文件IO操作的接口
 * 
 */

public interface IOStream {
    
    /**
     * 读取指定配置文件的IO流
     * @param fileName 配置文件名
     * @return 一个IO流
     * @throws Exception
     */
    public InputStream readStream(String fileName) throws Exception;

    /**
     * 读取指定配置文件的url
     * @param fileName 配置文件名
     * @return 指向配置文件的url
     * @throws Exception
     */
    public URL getURL(String fileName) throws Exception;
}
