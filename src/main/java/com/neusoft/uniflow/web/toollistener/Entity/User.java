package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 用户类
*/
public class User extends AbstractEntity{
}
