/*
 * Shows the details of one chat group from the EaseMob SDK: its name, member count, member grid
 * and actions, and runs the group operations. getBundleExtras looks the group up by the "groupId"
 * extra and finishes the screen if it is absent. initViewsAndEvents then calls init, which fills
 * the labels, starts one user-info request per member and builds the clear-history popup. Each
 * successful reply adds a User to the shared data list and creates or refreshes the grid adapter,
 * whose extra last cell is the add-member button. Quitting, dissolving, renaming and adding
 * members make blocking SDK calls on new threads, then use runOnUiThread to dismiss the shared
 * progressDialog and update views; results from the rename and add screens come back through
 * onActivityResult, keyed by the request-code constants.
 */
package com.solvonor.bride.find.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.kouxin.activity.MessageActivity2;
import com.solvonor.bride.model.User;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.uilib.MyGridView;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the click listener for its own rows, buttons and popup entries, and for the member grid.
 */
public class GroupDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@BindView(R.id.iv_back)
	private ImageView iv_back;
	@BindView(R.id.tv_name)
	private TextView tv_name;
	@BindView(R.id.ll_name)
	private LinearLayout ll_name;
	@BindView(R.id.ll_setting)
	private LinearLayout ll_setting;
	@BindView(R.id.tv_group_name)
	private TextView tv_group_name;
	@BindView(R.id.tv_num)
	private TextView tv_num;
	@BindView(R.id.ll_num)
	private LinearLayout ll_num;
	@BindView(R.id.tv_nick_name)
	private TextView tv_nick_name;
	@BindView(R.id.ll_nick)
	private LinearLayout ll_nick;
	@BindView(R.id.ll_remove)
	private LinearLayout ll_remove;
	@BindView(R.id.ll_main)
	private LinearLayout ll_main;
	@BindView(R.id.bt_remove)
	private Button bt_remove;
	@BindView(R.id.gv)
	private MyGridView gv;

	/**
	 * Request code for the settings screen; onActivityResult has branches only for the name,
	 * nickname and add-member codes.
	 */
	private static final int CHANGE_GROUP_SETTING = 3;
	/**
	 * Local SDK copy of the group, set in getBundleExtras and read by almost every method; while
	 * it is null, init is never run.
	 */
	private EMGroup group;

	private String groupId;

	private static final int CHANGE_GROUP_NAME = 0;
	private static final int CHANGE_NICK_NAME = 1;

	/**
	 * Static handle to the open screen, set in getBundleExtras and cleared in onDestroy.
	 */
	public static GroupDetailActivity instance;

	private static final int ADD_FRIEND = 2;

	/**
	 * Members loaded so far, in the order replies arrive rather than the order of
	 * group.getMembers(); the grid position equal to data.size() is the add cell.
	 */
	private List<User> data = new ArrayList<>();

	private MyAdapter adapter;

	// 清除聊天记录的弹窗
	private PopupWindow popupWindow;

	/**
	 * Created by whichever action needs it first, then shared; each action sets its own message
	 * before showing it.
	 */
	ProgressDialog progressDialog;

	/**
	 * Labels and listeners are set before any member reply can arrive, and the popup exists before
	 * ll_remove can be tapped.
	 */
	private void init() {
		// 判断登陆人是否时群主
		if (EMChatManager.getInstance().getCurrentUser()
				.equals(group.getOwner())) {
			bt_remove.setText("解除群聊");
		}
		// 隐藏群昵称项
		ll_nick.setVisibility(View.GONE);
		initData();
		initView();
		initRemoveView();
	}

	/**
	 * 初始化清除记录的View
	 */
	private void initRemoveView() {

		// Reuses the "more" layout: the share row is hidden and the second row becomes a red
		// clear-history entry, with its clicks going to onClick.
		View view = View.inflate(this, R.layout.more, null);
		TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
		TextView tv_jubao = (TextView) view.findViewById(R.id.tv_jubao);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_share.setVisibility(View.GONE);
		tv_jubao.setText("清除聊天记录");
		tv_jubao.setTextColor(Color.RED);
		tv_jubao.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		// Built once here; ll_remove only configures and shows this same instance.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Replies arrive later, so this notify first shows an emptied grid with just the add cell
	 * until they come in.
	 */
	private void initData() {
		data.clear();
		List<String> list = group.getMembers();
		for (String member : list) {
			initUser(member);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One asynchronous request per member; a failed request leaves that member out, and nothing
	 * retries it.
	 */
	private void initUser(String member) {
		Api.getUserInfo(member, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				UserInfo userInfo = AbGsonUtil.json2Bean(responseString,
						UserInfo.class);
				// A reply without the user (such as a removed account) leaves the member out, as a
				// failed request does.
				if (userInfo == null || userInfo.getData() == null || userInfo.getData().isEmpty()) {
					return;
				}
				// Only the first entry of the reply's list is used.
				data.add(userInfo.getData().get(0));
				// Called on every reply: the first creates the adapter, later ones refresh it.
				initAdapter();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * The adapter and item-click listener are attached only when the first member arrives, so an
	 * empty group shows no grid.
	 */
	protected void initAdapter() {
		if (adapter == null) {
			adapter = new MyAdapter();
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(this);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private void initView() {
		// For example, a group named "Team" with 5 affiliations shows "Team(5人)".
		tv_name.setText(group.getGroupName() + "("
				+ group.getAffiliationsCount() + "人" + ")");
		tv_group_name.setText(group.getGroupName());
		tv_nick_name.setText(InfoUtil.getNickName());
		// For example, 5 affiliations in a group capped at 200 shows "5/200".
		tv_num.setText(group.getAffiliationsCount() + "/" + group.getMaxUsers());
		ll_name.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_nick.setOnClickListener(this);
		ll_remove.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		bt_remove.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click; only the three ChangeNameActivity branches use it, and
		// "flag" is false for the group name and true for the nickname.
		Intent intent = new Intent(this, ChangeNameActivity.class);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancle:
			popupWindow.dismiss();
			break;
		case R.id.ll_name:
			// Compares the owner with InfoUtil.getKnum(), while init and addMembersToGroup compare
			// it with the SDK's current user.
			if (!group.getOwner().equals(InfoUtil.getKnum())) {
				ToastUtils.show(mContext, "您不是群主，不能修改群名");
				break;
			}
			intent.putExtra("name", tv_group_name.getText().toString());
			intent.putExtra("flag", false);
			startActivityForResult(intent, CHANGE_GROUP_NAME);
			break;
		case R.id.ll_setting:
			intent.putExtra("setting", true);
			intent.putExtra("groupId", groupId);
			startActivityForResult(intent, CHANGE_GROUP_SETTING);
			break;
		case R.id.ll_nick:
			intent.putExtra("name", tv_nick_name.getText().toString());
			intent.putExtra("flag", true);
			startActivityForResult(intent, CHANGE_NICK_NAME);
			break;
		case R.id.ll_remove:
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable together with outside-touchable lets a tap outside the popup
			// dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));
			popupWindow.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.RIGHT,
					0, 0);
			break;
		case R.id.bt_remove:
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(GroupDetailActivity.this);
			}
			String buttonLabel = bt_remove.getText().toString();
			String quittingTip = getResources().getString(R.string.is_quit_the_group_chat);
			String dissolvingTip = getResources().getString(R.string.chatting_is_dissolution);
			// Any label other than "删除并退出", including the owner's "解除群聊", dissolves the group.
			if (buttonLabel.equals("删除并退出")) {
				progressDialog.setMessage(quittingTip);
				progressDialog.show();
				exitGrop();
			} else {
				progressDialog.setMessage(dissolvingTip);
				progressDialog.show();
				deleteGrop();
			}
			break;
		case R.id.tv_jubao:
			// Outside-touch cancelling is switched off only when the dialog is first created here.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(GroupDetailActivity.this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.setMessage("正在删除");
			progressDialog.show();
			clearGroupHistory();
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * When called from the UI thread the runnable runs at once, so the dialog shown in onClick is
	 * dismissed in the same pass.
	 */
	public void clearGroupHistory() {
		runOnUiThread(new Runnable() {
			public void run() {
				EMChatManager.getInstance().clearConversation(
						group.getGroupId());
				ToastUtils.show(mContext, "清理完成");
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 退出群
	 */
	private void exitGrop() {
		// Resolved on the UI thread before the worker starts; the worker only reads the captured
		// string.
		final String exitFailedTip = getResources().getString(
				R.string.Exit_the_group_chat_failure);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocking SDK call, hence the worker thread; any exception goes to the toast
					// branch.
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							// The caller gets RESULT_OK, and an open MessageActivity2 is also
							// finished.
							setResult(Activity.RESULT_OK);
							finish();
							if (MessageActivity2.activityInstance != null) {
								MessageActivity2.activityInstance.finish();
							}
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(
									getApplicationContext(),
									exitFailedTip + " "
											+ e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 删除群
	 */
	private void deleteGrop() {
		final String dissolveFailedTip = getResources().getString(
				R.string.Dissolve_group_chat_tofail);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Exits and deletes the group in one blocking call; success and failure are
					// handled as in exitGrop.
					EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							setResult(Activity.RESULT_OK);
							finish();
							if (MessageActivity2.activityInstance != null) {
								MessageActivity2.activityInstance.finish();
							}
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(),
									dissolveFailedTip + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All messages are resolved before the branches, on the UI thread.
		final String addingTip = getResources().getString(R.string.being_added);
		final String clearingTip = getResources().getString(
				R.string.are_empty_group_of_news);
		final String renamingTip = getResources().getString(
				R.string.is_modify_the_group_name);
		final String renameSucceededTip = getResources().getString(
				R.string.Modify_the_group_name_successful);
		final String renameFailedTip = getResources().getString(
				R.string.change_the_group_name_failed_please);

		// Results other than RESULT_OK are ignored entirely.
		if (resultCode == Activity.RESULT_OK) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(GroupDetailActivity.this);
				// The adding message is set only when the dialog is created; each branch that
				// shows it sets its own message.
				progressDialog.setMessage(addingTip);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			// 修改群名字
			if (requestCode == CHANGE_GROUP_NAME) {
				// An empty or missing name skips the rename and shows nothing.
				final String newName = data.getStringExtra("name");
				if (!TextUtils.isEmpty(newName)) {
					progressDialog.setMessage(renamingTip);
					progressDialog.show();
					new Thread(new Runnable() {
						public void run() {
							try {
								EMGroupManager.getInstance().changeGroupName(
										groupId, newName);
								runOnUiThread(new Runnable() {
									public void run() {
										tv_name.setText(newName
												+ "("
												+ group.getAffiliationsCount()
												+ "人" + ")");
										tv_group_name.setText(group
												.getGroupName());
										progressDialog.dismiss();
										ToastUtils.show(mContext, renameSucceededTip);
									}
								});
							} catch (EaseMobException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										ToastUtils.show(mContext, renameFailedTip);
									}
								});
							}
						}
					}).start();
				}
				// 修改成员昵称
			} else if (requestCode == CHANGE_NICK_NAME) {
				// Only the label changes here; no SDK call is made for the nickname.
				final String nickName = data.getStringExtra("name");
				tv_nick_name.setText(nickName);
			} else if (requestCode == ADD_FRIEND) {
				// Member ids chosen in AddFriendForGroupActivity, passed straight to
				// addMembersToGroup.
				final String[] newmembers = data
						.getStringArrayExtra("newmembers");
				progressDialog.setMessage(addingTip);
				progressDialog.show();
				addMembersToGroup(newmembers);
			}
		}

	}

	/**
	 * The owner adds users directly; anyone else only sends invitations.
	 */
	private void addMembersToGroup(final String[] newmembers) {
		final String addFailedTip = getResources().getString(
				R.string.Add_group_members_fail);
		new Thread(new Runnable() {
			public void run() {
				try {
					if (EMChatManager.getInstance().getCurrentUser()
							.equals(group.getOwner())) {
						EMGroupManager.getInstance().addUsersToGroup(groupId,
								newmembers);
					} else {
						// 一般成员邀请
						EMGroupManager.getInstance().inviteUser(groupId,
								newmembers, null);
					}
					// A failed refresh is only logged: the UI below is still updated from the
					// local group.
					try {
						// 刷新group (a network call, so it stays on this thread)
						EMGroup serverGroup = EMGroupManager.getInstance()
								.getGroupFromServer(
										groupId);
						EMGroupManager.getInstance()
								.createOrUpdateLocalGroup(serverGroup);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Reloads members and counts from the local group, which the server
							// copy fetched above has just updated.
							initData();
							tv_name.setText(group.getGroupName() + "("
									+ group.getAffiliationsCount() + "人" + ")");
							tv_group_name.setText(group.getGroupName());
							tv_num.setText(group.getAffiliationsCount() + "/"
									+ group.getMaxUsers());
							progressDialog.dismiss();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(),
									addFailedTip + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Count is data.size() + 1: with 3 members there are 4 cells, positions 0 to 2 are users and
	 * position 3 is the add cell.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// +1代表加号项
			return data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// data.size()位置为加号项
			return data.size() == position ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; onItemClick decides by position alone.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled view already carries its holder in its tag, so lookups run only for new
			// views.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(GroupDetailActivity.this,
						R.layout.group_detail_list_item, null);
				holder = new ViewHolder();
				holder.iv_item = (CircularImageView) convertView
						.findViewById(R.id.iv_item);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}
			// data.size()为加号项
			if (data.size() == position) {
				holder.iv_item.setImageResource(R.drawable.user_add);
			} else {
				User user = data.get(position);
				holder.tv_name.setText(user.getNickname());
				// The stored head-image path is made absolute before loading.
				ImageLoader.getInstance().displayImage(
						ApiHttpClient.getAbsoluteApiUrl(user.getHeadImg()),
						holder.iv_item);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		CircularImageView iv_item;
		TextView tv_name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// data.size()记得有加号项
		if (position != data.size()) {
			User user = data.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("knum", user.getKnum());
			// Opens the member's profile, passing the member's knum.
			readyGo(DetailInformationActivity.class , bundle);
		} else {
			// 加号项，跳转到添加好友界面
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			// The chosen members come back to onActivityResult under ADD_FRIEND.
			readyGoForResult(AddFriendForGroupActivity.class, ADD_FRIEND,
					bundle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 被销毁后，将实例标记为null
		instance = null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// The extras are expected to carry "groupId"; a missing id leads to a null group.
		groupId = extras.getString("groupId");
		group = EMGroupManager.getInstance().getGroup(groupId);
		if (group == null) {
			// finish() does not stop this method or the base setup, which is why
			// initViewsAndEvents checks the group again.
			finish();
		}
		// Set even when the group was not found and the screen is finishing.
		instance = this;
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.group_detail;
	}

	@Override
	protected boolean isApplyStatusBarTranslucency() {
		return false;
	}

	@Override
	protected boolean isApplyKitKatTranslucency() {
		return false;
	}

	@Override
	protected boolean isBindEventBus() {
		return false;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		// Without the group getBundleExtras has finished the screen: there is nothing to show.
		if (group != null) {
			init();
		}
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode() {
		return null;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {
	}

	@Override
	protected void onNetworkDisConnected() {
	}
}
