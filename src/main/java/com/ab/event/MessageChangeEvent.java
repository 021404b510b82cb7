package com.ab.event;

/**
 * 有新消息
 */

public class MessageChangeEvent {}
