/*
 * Holds string constants only: an account-removed marker, four item keys for special list entries,
 * and four message attribute keys. Each is a static final literal, so the compiler inlines the
 * value wherever it is used.
 */
package com.solvonor.bride.kouxin;

/**
 * 常量.
 */
public class Constant {


    public final static String ACCOUNT_REMOVED = "account_removed";
    // 新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    // 群聊
    public static final String GROUP_USERNAME = "item_groups";
    // 聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    // 聊天机器人
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String MESSAGE_FOR_USER_DEFINED = "is_user_defined";
}
