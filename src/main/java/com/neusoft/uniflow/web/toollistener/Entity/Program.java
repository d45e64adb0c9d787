package com.neusoft.uniflow.web.toollistener.Entity;

import java.io.Serializable;

/**
 * 程序类
 */
public class Program extends AbstractEntity implements Serializable{
}
