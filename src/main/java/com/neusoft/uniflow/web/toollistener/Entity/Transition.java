package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 迁移类
*/
public class Transition extends AbstractEntity{
}
