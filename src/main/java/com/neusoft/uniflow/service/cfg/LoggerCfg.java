/*
 * Keeps the name attribute of the root element. read() copies it into the name after super.read(),
 * and write() sets it back on the same element before calling print().
 */
package com.neusoft.uniflow.service.cfg;

/**
 * <p>
 * Description: 该类是Logger配置类，命名规范：XxxxCfg主要用来操作配置文件
 * </p>
 */
public class LoggerCfg extends ServiceBaseCfg{

    public String ROOT = "logger";
    
    private String fileName = "logger.xml";

    protected void read() {
        super.read();
        this.setName(this.getElement().getAttribute("name"));
    }
    
    public void write() {
        this.getElement().setAttribute("name",this.getName());
        this.print();
    }
    /**
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }
    /**
     * @param fileName 要设置的 fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

 
}
