package com.qs.a96345.model.helper

/**
 * 消息实体类
 */
class MessageEvent(var message: String?)
