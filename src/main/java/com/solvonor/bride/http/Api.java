/*
 * Builds form-style requests for a mobile app's backend. Each public static method packs its
 * arguments into a fresh loopj RequestParams under fixed keys. It then hands that, with a fixed
 * relative action path such as "appUser!login.do" and the caller's AsyncHttpResponseHandler, to
 * ApiHttpClient.post. No method keeps state between calls or returns a value, so any reply reaches
 * the caller only through that handler. Groups of methods cover accounts and registration,
 * activities, albums, topics and their replies, release posts, follows, collections and account
 * binding, and several share an action while differing only in keys or page size.
 */
package com.solvonor.bride.http;

import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Api接口类
 */
public class Api {

	/**
	 * 修改密码
	 */
	public static void changePwd(String mobile,String oldpwd,String pwd1,String pwd2,AsyncHttpResponseHandler handler){
		// Sends the current password as oldpwd and the new one twice, as pwd1 and pwd2, to
		// appUser!resetPwd.do; all four keys are put unconditionally.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("oldpwd", oldpwd);
		params.put("pwd1", pwd1);
		params.put("pwd2", pwd2);
		String url = "appUser!resetPwd.do";
		ApiHttpClient.post(url, params, handler);
	}

	
	/**
	 *获取相册（转盘）
	 */
	public static void getPhoto(String username,int page,AsyncHttpResponseHandler handler){
		// The username argument goes out under the key knum, the same key other methods use for a
		// user number; page is the caller's, while pageSize is fixed at 20 and cannot be chosen by
		// the caller.
		RequestParams params = new RequestParams();
		params.put("knum", username);
		params.put("page", page);
		params.put("pageSize", 20);
		String url = "appUser!getUserPic.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 *获取通知
	 */
	public static void getNotify(String username,int page,AsyncHttpResponseHandler handler){
		// Same knum/page shape as getPhoto, but the page size is fixed at 10, so the two methods
		// ask for different amounts per page.
		RequestParams params = new RequestParams();
		params.put("knum", username);
		params.put("page", page);
		params.put("pageSize", 10);
		String url = "appNotice!getNoticeList.do";
		ApiHttpClient.post(url, params, handler);
	}

	/**
	 *获取关注 ，粉丝，照片 数
	 */
	public static void getCount(String username,AsyncHttpResponseHandler handler){
		// Only the user number is sent; the counts themselves come back solely through the
		// handler.
		RequestParams params = new RequestParams();
		params.put("knum", username);
		String url = "appUser!getCountInfo.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 *创建活动
	 */
	public static void createEvent(String activityId,String knum,String sendType,String activityType,String subject,String starttime,
			String endtime,String ssq,String address,String limitnum,String mobile,String remark,String isopen,
			String issignin,String status,File image,String deadline,AsyncHttpResponseHandler handler){
		// activityId is added only when non-null, so a call with null sends no activityId key at
		// all. A non-null id travels alongside the rest, and every other text field is put
		// unconditionally.
		RequestParams params = new RequestParams();
		if(activityId!=null)
			params.put("activityId", activityId);
		params.put("knum", knum);
		params.put("sendType", "0");
		params.put("activityType", String.valueOf(activityType));//活动类型id
		params.put("subject", subject);
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		// The ssq argument is sent under the key proCityArea; the Java name and the wire key
		// differ, so keep the key string when renaming the parameter.
		params.put("proCityArea", ssq);
		params.put("address", address);
		params.put("limitnum", limitnum);
		params.put("mobile", mobile);
		params.put("remark", remark);
		params.put("isopen", isopen);
		params.put("issignin", issignin);
		params.put("status", status);
		params.put("deadline", deadline);
		// If the image cannot be opened, put throws FileNotFoundException and the stack trace is
		// printed. The request is still posted with every other field but no image, and the caller
		// gets no sign of this except through the server's reply.
		try {
			params.put("image", image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String url = "appActivity!saveActivity.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	
	
	/**
	 *上传活动图片
	 */
	public static void setImageForEvent(String activityId,String fileId,String status,File image,AsyncHttpResponseHandler handler){
		// activityId and status are always sent, fileId only when non-null, and flag is fixed at
		// the int 1. The image follows the same catch-and-continue rule as createEvent, so a
		// missing file still leads to a post without an image.
		RequestParams params = new RequestParams();
		params.put("activityId", activityId);
		params.put("status", status);
		if(fileId!=null)
			params.put("fileId", fileId);
		try {
			params.put("image", image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("flag", 1);
		String url = "appActivity!saveFile.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	
	/**
	 * 获取我发起的活动
	 * @param username
	 * @param page
	 * @param handler
	 */
	public static void getMyEvent(String username,String regknum,String lat,String lng,int page,AsyncHttpResponseHandler handler){
		// Both user filters are optional: username goes as knum and regknum as regKnum, each only
		// when non-null, so a null argument simply leaves its key out. lat, lng and page are
		// always sent, and pageSize is fixed at 10.
		RequestParams params=new RequestParams();
		if(username!=null)
			params.put("knum", username);
		if(regknum!=null)
			params.put("regKnum",regknum);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("pageSize", 10);
		String url="appActivity!getListActivity.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 报名参加活动
	 * @param activityId
	 * @param knum
	 * @param name
	 * @param num
	 * @param mobile
	 * @param remark
	 * @param handler
	 */
	public static void joinEvent(String activityId,String knum,String name,String num,
			String mobile,String remark,AsyncHttpResponseHandler handler){
		// Every field, remark included, is put unconditionally; num is a String here rather than
		// an int, so the caller formats it.
		RequestParams params=new RequestParams();
		params.put("activityId", activityId);
		params.put("knum", knum);
		params.put("name", name);
		params.put("num",num);
		params.put("mobile", mobile);
		params.put("remark", remark);
		String url="appActivity!saveActivityReg.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 获取活动详情
	 * @param eventId
	 * @param handler
	 */
	public static void getEventDetail(String eventId,AsyncHttpResponseHandler handler){
		// The eventId argument is sent under the key activityId; upClickForEvent further down
		// builds this same request to this same action.
		RequestParams params=new RequestParams();
		params.put("activityId", eventId);
		String url="appActivity!getActivityInfo.do";
		ApiHttpClient.post(url, params, handler);
	}

	/**
	 * 创建相册
	 * @param username
	 * @param albumName
	 * @param content
	 * @param handler
	 */
	public static void createPhotoAlbum(String username,String albumName,String content,String photoIds,AsyncHttpResponseHandler handler){
		// photoIds is a single String, so the caller supplies any set of ids already joined into
		// one value before this call.
		RequestParams params = new RequestParams();
		params.put("knum", username);
		params.put("albumName", albumName);
		params.put("content", content);
		params.put("photoIds", photoIds);
		String url="appAlbum!saveAlbum.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void removePhotoAlbum(){
		
	}

	/**
	 * 获取相册
	 * @param username
	 * @param albumId
	 * @param handler
	 */
	public static void getAllPhotoAlbum(String username,String albumId,AsyncHttpResponseHandler handler){
		// Each filter is sent only when non-null; with both arguments null, the post carries no
		// parameters at all.
		RequestParams params = new RequestParams();
		if(username!=null)
			params.put("knum", username);
		if(albumId!=null)
			params.put("albumId", albumId);
		String url="appAlbum!getAlbumInfo.do";
		ApiHttpClient.post(url, params, handler);
	}
    /**
     * 获取话题
     * @param topicId
     * @param knum
     * @param topics
     * @param theme
     * @param page
     * @param handler
     */
	public static void getTopic(String topicId,String topics,String knum,String theme,String lat,String lng,int page,AsyncHttpResponseHandler handler){
		// Posts to the same action as appTopicGetTopicList, but here the four filter keys are left
		// out when null and pageSize is fixed at 10. appTopicGetTopicList puts every key as given
		// and takes the page size from the caller. The argument order is topicId, topics, knum,
		// theme.
		RequestParams params = new RequestParams();
		if(topicId!=null)
			params.put("topicId", topicId);
		if(topics!=null)
			params.put("topics", topics);
		if(knum!=null)
			params.put("knum", knum);
		if(theme!=null)
			params.put("theme", theme);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("pageSize",10);
		params.put("page", page);
		String url="appTopic!getTopicList.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 举报
	 * @param toknum
	 * @param fromken
	 * @param content
	 * @param handler
	 */
	public static void report(String toknum,String fromken,String content,AsyncHttpResponseHandler handler){
		// The second argument fromken is sent under the key fromknum; all three keys are put
		// unconditionally.
		RequestParams params = new RequestParams();
		params.put("toknum", toknum);
		params.put("fromknum", fromken);
		params.put("content", content);
		String url="appUser!saveReportInfo.do";
		ApiHttpClient.post(url, params, handler);
	}
	

	/**
	 *获取话题对应的评论接口
	 */
	public static void getTopicReply(String topicId,int page,AsyncHttpResponseHandler handler){
		// Page size here is 20, while appTopicGetTopicReplyList posts to this same action with
		// pageSize 10 and a String page, so the two calls request different page sizes for one
		// list.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("page", page);
		params.put("pageSize", 20);
		String url = "appTopic!getTopicReplyList.do";
		ApiHttpClient.post(url, params, handler);
	}

	/**
	 * Builds the same six keys as appTopicSaveTopicReply and posts to the same
	 * appTopic!saveTopicReply.do action, so either method can be used for a topic reply.
	 */
	public static void sendTopicReply(String replyknum,String replyname,String mobile,String topicId,String areknum,String replycontent,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("replyknum", replyknum);
		params.put("replyname", replyname);
		params.put("mobile", mobile);
		params.put("areknum", areknum);
		params.put("topicId", topicId);
		params.put("replycontent", replycontent);
		String url = "appTopic!saveTopicReply.do";
		ApiHttpClient.post(url, params, handler);
		
	}
	
	
	/**
	 * 获取用户信息
	 * @param knum
	 * @param handler
	 */
	public static void getUserInfo(String knum,AsyncHttpResponseHandler handler){
		// Identical request to appUserGetUserInfo: knum alone, sent to appUser!getUserInfo.do.
		RequestParams params = new RequestParams();
		params.put("knum", knum);
		String url="appUser!getUserInfo.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	/**
	 * 检测手机号是否已注册
	 * @param mobile
	 * 手机号
	 * @param handler
	 * 回调函数
	 */
	public static void appUserCheckMobile(String mobile,AsyncHttpResponseHandler handler){
		// Sends just the mobile number to the check action; the answer arrives only through the
		// handler.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		String url = "appUser!checkMobile.do";
		ApiHttpClient.post(url, params, handler);
		
	}
	
	/**
	 * 检测验证码是否正确
	 * @param mobile
	 * 手机号
	 * @param code
	 * 注册验证码
	 * @param handler
	 * 回调函数
	 */
	public static void appUserCheckIsCode(String mobile,String code,AsyncHttpResponseHandler handler){
		// Sends the mobile and the code together in one post, both unconditionally.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		String url = "appUser!checkIsCode.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	
	/**
	 * 用户登陆
	 * @param handler
	 */
	public static void appUserLogin(String userName,String pwd,AsyncHttpResponseHandler handler){
		// Login by name and password: userName and pwd go to appUser!login.do. The overload below
		// posts to the same action with a different key set.
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("pwd", pwd);
		String url = "appUser!login.do";
		ApiHttpClient.post(url, params, handler);
		}
	
	/**
	 * Overload of appUserLogin that posts to the same action with loginType and uid instead of
	 * userName and pwd. For example, appUserLogin(2, "u1", h) posts loginType=2 and uid=u1 with no
	 * password key.
	 */
	public static void appUserLogin(int loginType,String uid,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("loginType", loginType);
		params.put("uid", uid);
		String url = "appUser!login.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	/**
	 * 获取我的角色
	 * @param handler
	 */
	public static void appUserGetRole(AsyncHttpResponseHandler handler){
		// No parameters are added, but an empty RequestParams is still built and passed, so
		// ApiHttpClient.post receives the same three arguments as in every other call.
		RequestParams params = new RequestParams();
		String url = "appUser!getRole.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	/**
	 * 第一次注册接口
	 * @param mobile
	 * 手机号
	 * @param pwd1
	 * 密码
	 * @param pwd2
	 * 确认密码
	 * @param handler
	 * 回调函数
	 */
	public static void appUserSaveFirst(String pwd1,String pwd2,String mobile,AsyncHttpResponseHandler handler){
		// The two passwords come before mobile in the argument list; all three are put
		// unconditionally.
		RequestParams params = new RequestParams();
		params.put("pwd1", pwd1);
		params.put("pwd2", pwd2);
		params.put("mobile", mobile);
		String url = "appUser!saveFirst.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 第二次注册接口
	 * @param knum
	 * 用户编号
	 * @param nickname
	 * 昵称
	 * @param sex
	 * 性别
	 * @param roleid
	 * 角色id
	 * @param xz
	 * 星座
	 * @param address
	 * 地址
	 * @param xq
	 * 婚期
	 * @param zy
	 * 专业
	 * @param school
	 * 学校
	 * @param birthday
	 * 出生日期
	 * @param signatureContext
	 * 个性签名
	 * @param mobile
	 * 手机号
	 * @param handler
	 * 回调函数
	 */
	public static void appUserSaveSecond(String knum,String nickname,String sex,String roleid,String xz,String address,String xq,String zy,String school,String birthday,String signatureContext,String mobile,File image,AsyncHttpResponseHandler handler){
		// All twelve text fields are put unconditionally, whatever their value, so a caller
		// changing only one profile field still has to supply the others.
		RequestParams params = new RequestParams();
		params.put("knum", knum);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("roleid", roleid);
		params.put("xz", xz);
		params.put("address", address);
		params.put("xq", xq);
		params.put("zy", zy);
		params.put("school", school);
		params.put("birthday", birthday);
		params.put("signatureContext", signatureContext);
		params.put("mobile", mobile);
		// image and status go together. put(image) runs first, so if the file cannot be opened the
		// exception skips status=1 as well and the post carries neither key; a null image adds
		// neither key either.
		if (image!=null) {
			try {
				params.put("image", image);
				params.put("status",1);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		String url = "appUser!saveSecond.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 第三次注册接口
	 * @param knum
	 * 用户编号
	 * @param babyname
	 * 宝宝姓名
	 * @param babysex
	 * 宝宝性别，0女，1男
	 * @param babyxq
	 * 宝宝星座
	 * @param babyBirthday
	 * 宝宝出生日期
	 * @param babyschool
	 * 宝宝学校
	 * @param handler
	 * 回调函数
	 */
	public static void appUserSaveThird(String knum,String babyname,String babysex,String babyxq,String babyBirthday,String babyschool,AsyncHttpResponseHandler handler){
		// knum and all five baby fields are put unconditionally; no file is attached in this step.
		RequestParams params = new RequestParams();
		params.put("knum", knum);
		params.put("babyname", babyname);
		params.put("babysex", babysex);
		params.put("babyxq", babyxq);
		params.put("babyBirthday", babyBirthday);
		params.put("babyschool", babyschool);
		String url = "appUser!saveThird.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	/**
	 * 获取个人信息
	 * @param knum
	 * 用户编号
	 * @param handler
	 * 回调函数
	 */
	public static void appUserGetUserInfo(String knum,AsyncHttpResponseHandler handler){
		// Same request as getUserInfo; either method reaches appUser!getUserInfo.do with knum
		// alone.
		RequestParams params = new RequestParams();
		params.put("knum", knum);
		String url = "appUser!getUserInfo.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	/**
	 * 获取验证码
	 * @param mobile
	 * 手机号
	 * @param handler
	 * 回调函数
	 */
	public static void appUserSendSubCode(String mobile,AsyncHttpResponseHandler handler){
		// Only the mobile is sent; this is the single parameter the code request needs here.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		String url = "appUser!sendSubCode.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 修改密码
	 * @param mobile
	 * 手机号
	 * @param code
	 * 验证码
	 * @param pwd1
	 * 密码
	 * @param pwd2
	 * 重复密码
	 * @param handler
	 * 回调函数
	 */
	public static void appUserUpdatePwd(String mobile,String code,String pwd1,String pwd2,AsyncHttpResponseHandler handler){
		// Unlike changePwd, identity is proved with the code rather than the old password, and the
		// action is appUser!updatePwd.do instead of appUser!resetPwd.do.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("pwd1", pwd1);
		params.put("pwd2", pwd2);
		String url = "appUser!updatePwd.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	
	
	
	
	
	/**
	 * 提交话题
	 * @param nickname
	 * @param knum
	 * @param mobile
	 * @param sex
	 * @param topics
	 * @param subject
	 * @param content
	 * @param lat
	 * @param lng
	 * @param handler
	 */
	public static void appTopicSaveTopic(String  nickname,String  knum,String  mobile,String sex,String  topics,
			String  subject,String  content,String lat,String lng,AsyncHttpResponseHandler handler ){
		// lat and lng are Strings and are sent exactly as given; all nine fields are put
		// unconditionally.
		RequestParams params = new RequestParams();
		params.put("nickname", nickname);
		params.put("knum", knum);
		params.put("mobile", mobile);
		params.put("sex", sex);
		params.put("topics", topics);
		params.put("subject", subject);
		params.put("content", content);
		params.put("lat", lat);
		params.put("lng", lng);
		String url="appTopic!saveTopic.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 获取话题列表
	 * @param topicId
	 * @param topics
	 * @param knum
	 * @param theme
	 * @param lat
	 * @param lng
	 * @param page
	 * @param pageSize
	 * @param handler
	 */
	public static void appTopicGetTopicList(String topicId,String topics,String knum,String theme,String lat,String lng,
			int page,int pageSize,AsyncHttpResponseHandler handler ){
		// Every argument is handed to put without null checks, unlike getTopic, which posts to
		// this same action but leaves null filters out and fixes pageSize at 10.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("topics", topics);
		params.put("knum", knum);
		params.put("theme", theme);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("pageSize", pageSize);
		String url="appTopic!getTopicList.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * 保存话题上传的图片
	 * @param topicId
	 * @param image
	 * @param handler
	 */
	public static void appTopicSaveFile(String topicId,File image,AsyncHttpResponseHandler handler){
		// status and flag are sent as the String "1" here, whereas setImageForEvent sends flag as
		// an int. The image follows the catch-and-continue rule, so a missing file still posts
		// topicId, status and flag.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("status", "1");
		params.put("flag", "1");
		try {
			params.put("image", image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String url="appTopic!saveFile.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	/**
	 * 保存话题封面图
	 * @param topicId
	 * @param image
	 * @param handler
	 */
	public static void appTopicSaveCoverImg(String topicId,File image,AsyncHttpResponseHandler handler){
		// Same keys and the same image failure handling as appTopicSaveFile, but posted to
		// appTopic!saveCoverImg.do.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("status", "1");
		params.put("flag", "1");
		try {
			params.put("image", image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String url="appTopic!saveCoverImg.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 点击计数
	 * @param topicId
	 * @param handler
	 */
	public static void appTopicUpClick(String topicId,AsyncHttpResponseHandler handler){
		// Sends only topicId, with no user number; appTopicUpPrise is the counter that also
		// carries knum.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		String url="appTopic!upClick.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 点赞计数
	 * @param topicId
	 * @param knum
	 * @param handler
	 */
	public static void appTopicUpPrise(String topicId,String knum,AsyncHttpResponseHandler handler){
		// Carries knum beside topicId, whereas the click and share counters send topicId alone.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("knum", knum);
		String url="appTopic!upPraise.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 分享计数
	 * @param topicId
	 * @param handler
	 */
	public static void appTopicUpShare(String topicId,AsyncHttpResponseHandler handler){
		// topicId is the only parameter, as in appTopicUpClick.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		String url="appTopic!upShare.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * page is a String here, so the caller passes for example "2" rather than 2; pageSize is fixed
	 * at 10.
	 */
	public static void appTopicGetTopicReplyList(String topicId,String page,AsyncHttpResponseHandler handler ){

		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("page", page);
		params.put("pageSize", 10);
		String url="appTopic!getTopicReplyList.do";
		ApiHttpClient.post(url, params, handler);

	}
	
	/**
	 * Same action and the same six keys as sendTopicReply.
	 */
	public static void appTopicSaveTopicReply(String  replyknum,String replyname,String  mobile,String  topicId,String  areknum,String  replycontent,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("replyknum", replyknum);
		params.put("replyname", replyname);
		params.put("mobile", mobile);
		params.put("topicId", topicId);
		params.put("areknum", areknum);
		params.put("replycontent", replycontent);
		String url="appTopic!saveTopicReply.do";
		ApiHttpClient.post(url, params, handler);
	}

	
	/*===========大事件===============*/
	
	/**
	 * 大事件列表接口
	 * @param releaseId
	 * @param knum
	 * @param fromknum
	 * @param theme
	 * @param lat
	 * @param lng
	 * @param page
	 * @param pageSize
	 * @param handler
	 */
	public static void appReleaseGetList(String releaseId,String knum,String fromknum,String theme,String  lat,String  lng,int page,int pageSize,AsyncHttpResponseHandler handler ){
		// releaseId, knum, fromknum and theme are put without null checks, and both page and
		// pageSize come from the caller.
		RequestParams params = new RequestParams();
		params.put("releaseId", releaseId);
		params.put("knum", knum);
		params.put("fromknum", fromknum);
		params.put("theme", theme);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("pageSize", pageSize);
		params.put("page", page);
		String url="appRelease!getList.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	/**
	 * Takes no filters; the post carries an empty RequestParams.
	 */
	public static void appReleaseGetListPic(AsyncHttpResponseHandler handler ){
		RequestParams params = new RequestParams();
		String url="appRelease!getListPic.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * Like appReleaseGetListPic, this sends no parameters and differs only in the action.
	 */
	public static void appReleaseGetListTag(AsyncHttpResponseHandler handler ){
		RequestParams params = new RequestParams();
		String url="appRelease!getListTag.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * flag is a String here and is forwarded as given.
	 */
	public static void appReleaseGetReType(String flag,AsyncHttpResponseHandler handler ){
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		String url="appRelease!getReType.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	
	public static void appReleaseSaveRelease(String  nickname,String  knum,String  mobile,String  themeid,String  content,
			String  tag,String  lat,String  lng,String  addressInfo,AsyncHttpResponseHandler handler ){
		// All nine fields are put unconditionally; addressInfo is sent as text next to the lat and
		// lng strings.
		RequestParams params = new RequestParams();
		params.put("nickname", nickname);
		params.put("knum", knum);
		params.put("mobile", mobile);
		params.put("themeid", themeid);
		params.put("content", content);
		params.put("tag", tag);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("addressInfo", addressInfo);
		String url="appRelease!saveRelease.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void appReleaseSaveFile(String  releaseId,String flag,String  status,File image,AsyncHttpResponseHandler handler ){
		// Unlike appTopicSaveFile, flag and status are the caller's Strings rather than fixed
		// values. The image follows the same catch-and-continue rule, so a missing file still
		// posts the other three keys.
		RequestParams params = new RequestParams();
		params.put("releaseId", releaseId);
		params.put("flag", flag);
		params.put("status", status);
		try {
			params.put("image", image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String url="appRelease!saveFile.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void appReleaseUpClick(String  releaseId,AsyncHttpResponseHandler handler ){
		// Only releaseId is sent; the praise counter below adds knum.
		RequestParams params = new RequestParams();
		params.put("releaseId", releaseId);
		String url="appRelease!upClick.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void appReleaseUpPraise(String  releaseId,String  knum,AsyncHttpResponseHandler handler ){
		// Carries knum beside releaseId, mirroring appTopicUpPrise for topics.
		RequestParams params = new RequestParams();
		params.put("releaseId", releaseId);
		params.put("knum", knum);
		String url="appRelease!upPraise.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void appReleaseUpShare(String  releaseId,AsyncHttpResponseHandler handler ){
		// releaseId alone, like appReleaseUpClick.
		RequestParams params = new RequestParams();
		params.put("releaseId", releaseId);
		String url="appRelease!upShare.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void appReleaseGetReplyCount(String  releaseId,AsyncHttpResponseHandler handler ){
		// releaseId alone; the count returns through the handler.
		RequestParams params = new RequestParams();
		params.put("releaseId", releaseId);
		String url="appRelease!getReplyCount.do";
		ApiHttpClient.post(url, params, handler);
	}
	

	public static void appReleaseDelete(String  id,AsyncHttpResponseHandler handler ){
		// knum is not an argument: it is read from InfoUtil.getKnum() at the moment of the call.
		// The request therefore carries whatever user number InfoUtil holds then, next to the id
		// to delete.
		RequestParams params = new RequestParams();
		params.put("knum", InfoUtil.getKnum());
		params.put("id", id);
		String url="appRelease!delete.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/*============关注================*/
	
	/**
	 * 关注用户接口
	 * @param toknum
	 * @param fromknum
	 * @param handler
	 */
	public static void appUserAttentionUser(String  toknum,String  fromknum,AsyncHttpResponseHandler handler ){
		// This method and the next four send the same two keys, toknum and fromknum, and differ
		// only in the action they post to.
		RequestParams params = new RequestParams();
		params.put("toknum", toknum);
		params.put("fromknum", fromknum);
		String url="appUser!AttentionUser.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void appUserDelAttention(String  toknum,String  fromknum,AsyncHttpResponseHandler handler ){
		RequestParams params = new RequestParams();
		params.put("toknum", toknum);
		params.put("fromknum", fromknum);
		String url="appUser!delAttention.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void appUserCheckAttention(String  toknum,String  fromknum,AsyncHttpResponseHandler handler ){
		RequestParams params = new RequestParams();
		params.put("toknum", toknum);
		params.put("fromknum", fromknum);
		String url="appUser!checkAttention.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void appUserEachAttention(String  toknum,String  fromknum,AsyncHttpResponseHandler handler ){
		RequestParams params = new RequestParams();
		params.put("toknum", toknum);
		params.put("fromknum", fromknum);
		String url="appUser!eachAttention.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void appUserAttentionAndCancel(String  toknum,String  fromknum,AsyncHttpResponseHandler handler ){
		RequestParams params = new RequestParams();
		params.put("toknum", toknum);
		params.put("fromknum", fromknum);
		String url="appUser!attentionAndCancel.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * page comes from the caller; pageSize is fixed at 10.
	 */
	public static void appUserGetMyAttention(String knum,int page,AsyncHttpResponseHandler handler ){
		RequestParams params = new RequestParams();
		params.put("knum",knum);
		params.put("page",page);
		params.put("pageSize",10);
		String url="appUser!getMyAttention.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 粉丝接口
	 * @param knum
	 * @param page
	 * @param handler
	 */
	public static void appUserGetMyFans(String knum,int  page,AsyncHttpResponseHandler handler ){
		// Same shape as appUserGetMyAttention, but posted to appUser!getMyFans.do.
		RequestParams params = new RequestParams();
		params.put("knum",knum);
		params.put("page", page);
		params.put("pageSize", 10);
		String url="appUser!getMyFans.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 我的关注，大事件列表
	 * @param knum
	 * @param page
	 * @param pageSize
	 */
	public static void appReleaseGetAttentionRelease(String knum,int page,int pageSize,AsyncHttpResponseHandler handler ){
		// Unlike the follow and fan lists, pageSize here comes from the caller.
		RequestParams params = new RequestParams();
		params.put("knum", knum);
		params.put("pageSize", pageSize);
		params.put("page", page);
		String url="appRelease!getAttentionRelease.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void appReleaseGetHotRelease(AsyncHttpResponseHandler handler ){
		// No parameters are added before the post.
		RequestParams params = new RequestParams();
		String url="appRelease!getHotRelease.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void appReleaseGetReleaseReplyList(String  releaseId,int page,int  pageSize,AsyncHttpResponseHandler handler ){
		// releaseId is sent with a caller-chosen page and pageSize.
		RequestParams params = new RequestParams();
		params.put("releaseId", releaseId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		String url="appRelease!getReleaseReplyList.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void appReleaseSaveReleaseReply(String  replyknum,String  replyname,String  mobile,String  releaseId,
			String  areknum,String  replycontent,AsyncHttpResponseHandler handler ){
		// The six reply keys mirror the topic reply methods, with releaseId in place of topicId.
		RequestParams params = new RequestParams();
		params.put("replyknum", replyknum);
		params.put("replyname", replyname);
		params.put("mobile", mobile);
		params.put("releaseId", releaseId);
		params.put("areknum", areknum);
		params.put("replycontent", replycontent);
		String url="appRelease!saveReleaseReply.do";
		ApiHttpClient.post(url, params, handler);
	}

	

	public static void getNearUser(String knum,String lat,String lng,int page,AsyncHttpResponseHandler handler){
		// Sends knum, the position strings and page; pageSize is fixed at 10.
		RequestParams params = new RequestParams();
		params.put("knum", knum);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("pageSize", 10);
		String url="appUser!getNearUser.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public static void getHotEvent(String activityId,String knum,String lat,String lng,
			String num,String activityType,int page,AsyncHttpResponseHandler handler){
		// getHotEvent, getNearEvent and getJoinEvent build identical parameter sets and differ
		// only in the action. activityId and num are added only when non-null, while activityType
		// is put as given.
		RequestParams params = new RequestParams();
		if(activityId!=null)
			params.put("activityId", activityId);
		params.put("knum", knum);
		params.put("lat", lat);
		params.put("lng", lng);
		if(num!=null)
			params.put("num", num);
		params.put("activityType", activityType);
		params.put("page", page);
		params.put("pageSize", 10);
		String url="appActivity!getHotActivity.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void getNearEvent(String activityId,String knum,String lat,String lng,
			String num,String activityType,int page,AsyncHttpResponseHandler handler){
		// Same parameters as getHotEvent; only the action differs.
		RequestParams params = new RequestParams();
		if(activityId!=null)
			params.put("activityId", activityId);
		params.put("knum", knum);
		params.put("lat", lat);
		params.put("lng", lng);
		if(num!=null)
			params.put("num", num);
		params.put("activityType", activityType);
		params.put("page", page);
		params.put("pageSize", 10);
		String url="appActivity!getNearActivity.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void getJoinEvent(String activityId,String knum,String lat,String lng,
			String num,String activityType,int page,AsyncHttpResponseHandler handler){
		// Same parameters as getHotEvent; only the action differs.
		RequestParams params = new RequestParams();
		if(activityId!=null)
			params.put("activityId", activityId);
		params.put("knum", knum);
		params.put("lat", lat);
		params.put("lng", lng);
		if(num!=null)
			params.put("num", num);
		params.put("activityType", activityType);
		params.put("page", page);
		params.put("pageSize", 10);
		String url="appActivity!getJoinActivity.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 收藏
	 * @param collType
	 * @param knum
	 * @param colledId
	 * @param handler
	 */
	public static void addColl(String collType,String knum,String colledId,AsyncHttpResponseHandler handler){
		// addColl, delCollege and checkColl send the same three keys, collType, knum and colledId,
		// so one set of values can add, check and remove the same entry.
		RequestParams params = new RequestParams();
		params.put("collType", collType);
		params.put("knum", knum);
		params.put("colledId", colledId);
		String url="appCollege!addColl.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void delCollege(String collType,String knum,String colledId,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("collType", collType);
		params.put("knum", knum);
		params.put("colledId", colledId);
		String url="appCollege!delCollege.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	public static void checkColl(String collType,String knum,String colledId,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("collType", collType);
		params.put("knum", knum);
		params.put("colledId", colledId);
		String url="appCollege!checkColl.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	/**
	 * 获取对应日记的评论列表
	 * @param replyknum 被评论人编号，为null时不传
	 * @param areknum 评论人编号，为null时不传
	 * @param page
	 * @param handler
	 */
	public static void getDiaryReplyList(String replyknum,String areknum,int page,AsyncHttpResponseHandler handler){
		// page and a fixed pageSize of 10 are always sent, to appRelease!getMyReplyList.do.
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("pageSize", 10);
		if(replyknum!=null)
			params.put("replyknum", replyknum);
		if(areknum!=null)
			params.put("areknum", areknum);
		String url="appRelease!getMyReplyList.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * No knum is sent; the search text goes under searchContext, with a fixed pageSize of 20.
	 */
	public static void search(int  page,String searchContext,AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("pageSize", 20);
		params.put("searchContext", searchContext);
		String url="appUser!searchFriendsList.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 搜索我的关注，粉丝，朋友
	 * @param knum
	 * @param page
	 * @param searchContent
	 * @param handler
	 */
	public static void searchMyFriends(String knum,int page,String searchContent,AsyncHttpResponseHandler handler){
		// The text key here is searchContent, not searchContext as in search and getMyFriend. The
		// action string is used exactly as written, appUser!serachFriendList.do.
		RequestParams params = new RequestParams();
		params.put("knum", knum);
		params.put("page", page);
		params.put("pageSize", 20);
		params.put("searchContent", searchContent);
		
		String url="appUser!serachFriendList.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 获取我的收藏活动或者话题
	 * @param collType
	 * @param knum
	 * @param lat
	 * @param lng
	 * @param page
	 * @param handler
	 */
	public static void getCollList(String collType,String knum,String lat,String lng, int page,AsyncHttpResponseHandler handler){
		// collType is sent as given, alongside knum and the position strings; pageSize is fixed at
		// 10.
		RequestParams params = new RequestParams();
		params.put("collType", collType);
		params.put("knum", knum);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("pageSize", 10);
		String url="appCollege!getMyCollList.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 绑定qq
	 * @param qq
	 * @param uid
	 * @param knum
	 * @param handler
	 */
	public static void binDingQQ(String qq,String uid,String knum,AsyncHttpResponseHandler handler){
		// Each binding method sends knum plus the account value under its own key. binDingQQ,
		// binDingWeixin and binDingWeibo also send uid; binDingEmail does not.
		RequestParams params = new RequestParams();
		params.put("qq", qq);
		params.put("uid", uid);
		params.put("knum", knum);
		String url="appUser!binDingQQ.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 绑定微信
	 * @param weixin
	 * @param uid
	 * @param knum
	 * @param handler
	 */
	public static void binDingWeixin(String weixin,String uid,String knum,AsyncHttpResponseHandler handler){
		// Same three-key shape as binDingQQ, with the value under weixin.
		RequestParams params = new RequestParams();
		params.put("weixin", weixin);
		params.put("uid", uid);
		params.put("knum", knum);
		String url="appUser!binDingWeixin.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 绑定微博
	 * @param weibo
	 * @param uid
	 * @param knum
	 * @param handler
	 */
	public static void binDingWeibo(String weibo,String uid,String knum,AsyncHttpResponseHandler handler){
		// Same three-key shape as binDingQQ, with the value under weibo.
		RequestParams params = new RequestParams();
		params.put("weibo", weibo);
		params.put("uid", uid);
		params.put("knum", knum);
		String url="appUser!binDingWeibo.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 绑定邮箱
	 * @param email
	 * @param knum
	 * @param handler
	 */
	public static void binDingEmail(String email,String knum,AsyncHttpResponseHandler handler){
		// Only email and knum are sent; no uid key is added here.
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("knum", knum);
		String url="appUser!binDingEmail.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 删除相册
	 * @param albumId
	 * @param handler
	 */
	public static void delAlbum(String albumId,AsyncHttpResponseHandler handler){
		// albumId is the only parameter.
		RequestParams params = new RequestParams();
		params.put("albumId", albumId);
		String url="appAlbum!deleteAlbum.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 获取最热活动
	 * @param handler
	 */
	public static void appActivityGetTopActivity(AsyncHttpResponseHandler handler){
		// No parameters are added before posting to appActivity!getTopActivity.do.
		RequestParams params = new RequestParams();
		
		String url="appActivity!getTopActivity.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 获取活动详情
	 * @param handler
	 */
	public static void upClickForEvent(String activityId,AsyncHttpResponseHandler handler){
		// Builds the same request as getEventDetail: activityId sent to
		// appActivity!getActivityInfo.do.
		RequestParams params = new RequestParams();
		params.put("activityId",activityId);
		String url="appActivity!getActivityInfo.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 上传经纬度信息
	 * @param lat
	 * @param lng
	 * @param handler
	 */
	public static void upLatLng(String knum,String lat,String lng,AsyncHttpResponseHandler handler){
		// lat and lng are Strings sent as given, together with knum.
		RequestParams params = new RequestParams();
		params.put("knum", knum);
		params.put("lat", lat);
		params.put("lng", lng);
		String url="appUser!upLatLng.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 *获取品牌
	 * @param pyIndex
	 * @param brandName
	 * @param handler
	 */
	public static void appDictGetBrandList(String pyIndex,String brandName,AsyncHttpResponseHandler handler){
		// Asks for page 1 with pageSize 10000 in one request. The matching brand list therefore
		// comes back in a single page as long as it holds no more than 10000 entries.
		RequestParams params = new RequestParams();
		params.put("pyIndex", pyIndex);
		params.put("brandName", brandName);
		params.put("page", 1);
		params.put("pageSize", 10000);
		String url="appDict!getBrandList.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 获取相册H5信息
	 * @param albumId
	 * @param handler
	 */
	public static void getAlbum(String albumId,AsyncHttpResponseHandler handler){
		// albumId alone, posted to appAlbum!getAlbumH5.do.
		RequestParams params = new RequestParams();
		params.put("albumId", albumId);
		String url="appAlbum!getAlbumH5.do";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 获取我的朋友信息 
	 * @param Knum
	 * @param searchContext
	 * @param handler
	 */
	public static void getMyFriend(String Knum,String searchContext,AsyncHttpResponseHandler handler){
		// Page 1 and pageSize 100 are fixed, so at most one page of up to 100 entries is
		// requested. searchContext is added only when non-null.
		RequestParams params=new RequestParams();
		params.put("knum", Knum);
		params.put("page", 1);
		params.put("pageSize", 100);
		if (searchContext!=null) {
			params.put("searchContext", searchContext);
		}
		String url="appUser!getMyFriends.do";
		ApiHttpClient.post(url, params, handler);
	}
	/**
	 * 获取贴边
	 * @param handler
	 */
	public static void getPapers(AsyncHttpResponseHandler handler){
		// No parameters are added before the post.
		RequestParams params=new RequestParams();
		String url="appInfo!getPapers.do";
		ApiHttpClient.post(url, params, handler);
	}
	public static void getAllUser(AsyncHttpResponseHandler handler){
		// No parameters; the action is appUser!getHeadImg.do.
		RequestParams params=new RequestParams();
		String url="appUser!getHeadImg.do";
		ApiHttpClient.post(url, params, handler);
	}
	public static void test(String test,AsyncHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("test", test);
		String url="test";
		ApiHttpClient.post(url, params, handler);
	}
}
