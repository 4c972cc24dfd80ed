package com.milelio.www;

/** 自动生成的帮助类,用来访问构建时一些细节信息 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
