package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 服务器参数类
*/
public class Server extends AbstractEntity{
}
