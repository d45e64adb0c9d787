package com.neusoft.uniflow.webauth.entities;

/**
 * 相关数据（id, name, value ...）
 */
public class RelData extends EntityProps
{
}
