package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 组织机构类
*/
public class Unit extends AbstractEntity{
}
