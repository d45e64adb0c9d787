package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 个人类
*/
public class Personnel extends AbstractEntity{
}
