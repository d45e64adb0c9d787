/*
 * Mail notification settings layered on the service base attributes. The constructor fills a
 * default name, class, account, password, mail server and sender. read() then replaces them with
 * the element's attributes, and write() sets them back after the base attributes. write() uses the
 * element that read() stored, so read() must run first.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * <p>
 *  邮件通知服务的配置，包括邮件服务器的属性
 * </p>
 */
public class TimerNotifyInfo extends ServiceBaseInfo {
	
	/**
	 * Attribute names shared by read() and write(), so changing one changes both the attribute
	 * read and the attribute written.
	 */
	public static final String MAILSERVER = "mailServer"; 
	public static final String FROM = "from";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String CLASS = "class";
	
	//提供默认值
	private static final String DEFAULT_NOTIFY_NAME = "notifyService"; //调用的模块名
	private static final String DEFAULT_NOTIFY_CLASS = "com.neusoft.uniflow.email.EMailNotify"; //调用的类
	private static final String DEFAULT_NOTIFY_ACCOUNT = "testAccount"; //邮件服务器帐号名
	private static final String DEFAULT_NOTIFY_PASSWORD = ""; //邮件服务器密码
	private static final String DEFAULT_NOTIFY_MAILSERVER = "smtp.mailhost.example"; //邮件服务器的地址
	private static final String DEFAULT_NOTIFY_FROM = ""; //发件人
	
	/**
	 * 邮件服务器的地址
	 */
	private String mailServer = "";

	/**
	 * 发件人
	 */
	private String from = "";
	
	/**
	 * 邮件服务器的帐号名
	 */
	private String account = "";

	/**
	 * 邮件服务器的密码
	 */
	private String password = "";
	
    /**
     * 邮件通知类的类名
     */
    private String className = "";

    /**
     * Default
     */
    public TimerNotifyInfo() {
    	// Sets the name through the parent so that the base default of an empty name is replaced
    	// before any read().
    	super.setName(DEFAULT_NOTIFY_NAME);
    	this.setClassName(DEFAULT_NOTIFY_CLASS);
    	this.setAccount(DEFAULT_NOTIFY_ACCOUNT);
    	this.setPassword(DEFAULT_NOTIFY_PASSWORD);
    	this.setMailServer(DEFAULT_NOTIFY_MAILSERVER);
    	this.setFrom(DEFAULT_NOTIFY_FROM);
    }
    
    /**
     * Every mail field is overwritten, even when its attribute is absent, because DOM getAttribute
     * then returns an empty string. For example, a missing account attribute replaces the
     * testAccount default. The base read() also overwrites the default name.
     */
    public void read(Element node) {
    	super.read(node);
        this.setElement(node);
        this.setAccount(node.getAttribute(ACCOUNT));

        this.setClassName(node.getAttribute(CLASS));

        this.setFrom(node.getAttribute(FROM));
        
        this.setMailServer(node.getAttribute(MAILSERVER));
        
        this.setPassword(node.getAttribute(PASSWORD));
    }

    /**
     * The base write() sets name, interval and enable first. The five mail attributes follow under
     * the same names that read() uses.
     */
    public void write() {
    	super.write();
        this.getElement().setAttribute(ACCOUNT, this.getAccount());

        this.getElement().setAttribute(CLASS, this.getClassName());

        this.getElement().setAttribute(FROM, this.getFrom());
        
        this.getElement().setAttribute(MAILSERVER, this.getMailServer());
        
        this.getElement().setAttribute(PASSWORD, this.getPassword());

    }

    /**
     * @return 返回 account 属性.
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account
     *                                   设置 account 属性.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @return 返回 className 属性.
     */
    public String getClassName() {
        return className;
    }

    /**
     * @param className
     *                                   设置 className 属性.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * @return 返回 from 属性.
     */
    public String getFrom() {
        return from;
    }

    /**
     * @param from
     *                                   设置 from 属性.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * @return 返回 mailServer 属性.
     */
    public String getMailServer() {
        return mailServer;
    }

    /**
     * @param mailServer
     *                                   设置 mailServer 属性.
     */
    public void setMailServer(String mailServer) {
        this.mailServer = mailServer;
    }

    /**
     * @return 返回 password 属性.
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password
     *                                   设置 password 属性.
     */
    public void setPassword(String password) {
        this.password = password;
    }

}
