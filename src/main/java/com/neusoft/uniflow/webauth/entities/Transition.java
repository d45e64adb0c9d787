package com.neusoft.uniflow.webauth.entities;

/**
 * 迁移（id, name, from, to, type, style ...）
 */
public class Transition extends EntityProps
{
}
