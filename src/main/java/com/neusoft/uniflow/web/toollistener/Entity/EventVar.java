package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 事件变量类
*/
public class EventVar extends AbstractEntity{
}
