package com.neusoft.uniflow.webauth.client;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

/**
 * 流程图Applet的宿主示例（代替浏览器的Applet插件）：给出代码基址和参数processID、versionName、servletPath，
 * 在窗口中init、start。
 * 用法：MonitorAppletHost 代码基址 processID versionName servletPath
 * 例：MonitorAppletHost http://localhost:8080/procdef_listener/ P1 V1 /procdef_listener/procdef
 */
public class MonitorAppletHost implements AppletStub
{
    private URL codeBase;
    private String[] args;

    public MonitorAppletHost(URL codeBase, String[] args)
    {
        this.codeBase = codeBase;
        this.args = args;
    }

    public static void main(String[] args) throws Exception
    {
        MonitorApplet applet = new MonitorApplet();
        applet.setStub(new MonitorAppletHost(new URL(args[0]), args));
        JFrame frame = new JFrame("MonitorApplet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(800, 600);
        applet.init();
        applet.start();
        frame.setVisible(true);
    }

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        String[] names = {"processID", "versionName", "servletPath"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return args[i + 1];
            }
        }
        return null;
    }

    public AppletContext getAppletContext()
    {
        return null;
    }

    public void appletResize(int width, int height)
    {
    }
}
