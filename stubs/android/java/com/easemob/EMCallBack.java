// Stand-in for the Easemob chat SDK (com.easemob), which cannot be had.
package com.easemob;

/** Result of an asynchronous SDK call such as EMChatManager.login. */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
