package com.solvonor.bride.common;

/**
 * 全局常量
 */
public class Constants {

	/** SharedPreferencesUtil 使用的配置文件名 */
	public static final String COMMEN_SHAREPERFERENCE = "commen_shareperference";
}
