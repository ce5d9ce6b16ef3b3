/*
 * Checked exception that callers must declare or catch; its four constructors only forward an
 * optional message and cause to Exception.
 */
package com.brivenix.framework.hybrid.cfg.exception;

/**
 * 
 * 
 * 配置文件不存在
 * 
 */
public class ConfigNotFoundException extends Exception {

	public ConfigNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public ConfigNotFoundException() {
		super();
	}

	public ConfigNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ConfigNotFoundException(Throwable throwable) {
		super(throwable);
	}

}
