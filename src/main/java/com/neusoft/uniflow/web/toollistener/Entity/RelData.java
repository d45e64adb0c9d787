package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 数据类
*/
public class RelData extends AbstractEntity{
}
