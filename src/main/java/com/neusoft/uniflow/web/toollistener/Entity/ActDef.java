package com.neusoft.uniflow.web.toollistener.Entity;

/**
* 工作节点类
*/
public class ActDef extends AbstractEntity{
}
