/*
 * Holds app-wide constants in an interface, so each field is implicitly public, static and final
 * and is read as Constant.X. The first group is a set of integer codes that tell EventBus events
 * apart, such as a post being published, a comment added, a login completed or a location request.
 * These codes are all distinct and run without gaps from 0x19C9 to 0x19DA. A new code should take
 * 0x19DB, because a repeated value would make two events share one code. The second group holds
 * the app ID and key strings for WeChat, Sina and QQ Zone.
 */
package com.solvonor.bride.utils;

/**
 * 常量控制类
 */
public interface Constant {
	// =====================EventBus常量 start=====================

	/**
	 * 发布事件
	 */
	int EVENT_BUS_PUBLISH_CODE = 0x19C9;
	/**
	 * 话题发布事件
	 */
	int EVENT_BUS_TOPIC_PUBLISH_CODE = 0x19CA;
	/**
	 * 新评论成功
	 */
	int EVENT_BUS_NEW_COMMENT_CODE = 0x19CB;
	/**
	 * 发布删除成功
	 */
	int EVENT_BUS_DELETE_RELEASE_CODE = 0x19CC;
	/**
	 * 账号密码注册成功（注册、修改密码）
	 */
	int EVENT_BUS_REGISTER_SUCCESS_CODE = 0x19CD;
	/**
	 * 第三方平台登录成功
	 */
	int EVENT_BUS_THIRD_PLATFORM_LOGIN_CODE = 0x19CE;
	/**
	 * 品牌关注/取消关注更新
	 */
	int EVENT_BUS_ATTENTION_UPDATE_CODE = 0x19CF;
	/**
	 * 品牌选择完毕
	 */
	int EVENT_BUS_BRAND_SELECT_CODE = 0x19D0;
	/**
	 * 相册或发布编辑完毕，更新选择的图片地址
	 */
	int EVENT_BUS_PHOTO_EDIT_CODE = 0x19D1;
	/**
	 * 发布|主题更新成功，更新首页
	 */
	int EVENT_BUS_RELEASE_UPDATE_CODE = 0x19D2;
	/**
	 * 话题详情更新成功,更新话题首页
	 */
	int EVENT_BUS_TOPIC_UPDATE_CODE = 0x19D3;
	/**
	 * 消息更新成功，更新消息首页
	 */
	int EVENT_BUS_MESSAGE_UPDATE_CODE = 0x19D4;
	/**
	 * 相册配图已在我的fragment，移动到列表位置
	 */
	int EVENT_BUS_MOVE_FOR_MEFTAGMENT = 0x19D5;
	/**
	 * 创建相册成功
	 */
	int EVENT_BUS_CREATE_PHOTO_ALBUM = 0x19D6;
	/**
	 * 开始定位
	 */
	int EVENT_BUS_START_LOACTION = 0x19D7;
	/**
	 * 更换用户头像成功
	 */
	int EVENT_BUS_CHANGE_USER_HEADIMG = 0x19D8;
	/**
	 * 客户端安装检测
	 */
	int EVENT_BUS_IS_CLIENT_INSTALLED =0x19D9;
	/**
	 * 话题列表刷新
	 */
	int EVENT_BUS_TOPIC_REFRESH_CODE=0x19DA;
	// =====================EventBus常量 end=======================

	// =====================微信常量 start==========================
	String WX_APP_ID = "YOUR_WX_APP_ID";
	String WX_APP_KEY = "YOUR_WX_APP_KEY";
	// 新浪和QQ空间
	String SINA_APP_ID = "";
	String SINA_APP_KEY = "";
	String QQ_ZONE_APP_ID = "YOUR_QQ_ZONE_APP_ID";
	String QQ_ZONE_APP_KEY = "YOUR_QQ_ZONE_APP_KEY";
	// =====================微信常量 end============================
}
