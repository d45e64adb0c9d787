package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 角色类
*/
public class Role extends AbstractEntity{

}
