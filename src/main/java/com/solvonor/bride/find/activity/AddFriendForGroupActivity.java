/*
 * Lists the user's friends as checkable rows so they can be added to a chat group. The friends
 * come either from the "userInfo" extra or from an Api.getMyFriend request when that extra is
 * absent. Each tap flips one flag in isCheckedArray, which holds one entry per row and is indexed
 * the same way as info.getData(). On the confirm button, getPeople gathers the checked friends who
 * are not already group members. With no "groupId" extra, those friends form a new private group,
 * created on a worker thread. With a "groupId" extra, they are returned to the caller as the
 * "newmembers" result.
 */
package com.solvonor.bride.find.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbAppManager;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.User;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 邀请成员进群
 *
 */
public class AddFriendForGroupActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener , View.OnClickListener{
	private int count = 0;
	
	/**
	 * Holds the checkbox state from just before onItemClick flips it.
	 */
	private boolean isCheck = true;

	private List<String> checkUser = new ArrayList<String>();

	private MyAdapter adapter;

	/**
	 * Starts empty and is built in onClick from the user's nickname and the first selected
	 * friend's nickname; it stays empty if no friend matches.
	 */
	private String groupName = "";

	private ProgressDialog progressDialog;

	protected static final int SUCCESS = 0;

	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;

	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;

	@BindView(R.id.iv_back)
	private ImageView iv_back;

	@BindView(R.id.tv_ok)
	private TextView tv_ok;

	@BindView(R.id.tv_title)
	private TextView tv_title;

	private String groupId;

	/**
	 * Members of the group named by the groupId extra, or an empty list when creating a group;
	 * getBundleExtras never leaves it null.
	 */
	private List<String> existingMembers;

	/**
	 * Allocated by the MyAdapter constructor at the size of the friend list, and null until an
	 * adapter exists; getPeople treats that null as "nothing chosen".
	 */
	private boolean[] isCheckedArray;
	
	/**
	 * Holds the friend list, taken from the extras or from the network reply, and is read by
	 * getView, onClick and getPeople.
	 */
	private UserInfo info;
	
	/**
	 * True when no groupId extra was given; it switches the title and the confirm action between
	 * creating a group and adding members.
	 */
	protected boolean isCreatingNewGroup=false;

	private void initData() {

		Api.getMyFriend(InfoUtil.getKnum(), null,
				new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A reply that cannot be parsed is routed to onFailure, which does
						// nothing, so the list stays empty.
						info = AbGsonUtil.json2Bean(	responseString,
								UserInfo.class);
						if (info == null) {
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						// An empty or missing data list leaves the screen as it is; the adapter is
						// built only on the first non-empty reply.
						if (info.getData() != null && info.getData().size() != 0) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new MyAdapter(info.getData());
								pla_load_more_list_view.setAdapter(adapter);
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The checkbox state is flipped by hand from the row's view, and the new state is stored
		// at the row position, so later getView calls redraw the same choice.
		CheckBox cb_choice=(CheckBox) view.findViewById(R.id.cb_choice);
		isCheck = cb_choice.isChecked();
		cb_choice.setChecked(!isCheck);
		if (cb_choice.isChecked()) {
			isCheckedArray[position] = cb_choice.isChecked();
			cb_choice.setBackgroundResource(R.drawable.cho_on);
		} else {
			isCheckedArray[position] = cb_choice.isChecked();
			cb_choice.setBackgroundResource(R.drawable.cho_off);
		}
	}

	private class MyAdapter extends BaseAdapter {

		private List<User> data;

		public MyAdapter(List<User> data) {
			this.data = data;
			// Replaces any earlier selection with all false, sized to this data list.
			isCheckedArray = new boolean[data.size()];
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view;
			// Reuses a recycled row and its ViewHolder tag, so the findViewById lookups run only
			// once per inflated row.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(AddFriendForGroupActivity.this,
						R.layout.add_friend_for_group_list_item, null);
				holder = new ViewHolder();
				holder.iv = (CircularImageView) view.findViewById(R.id.iv);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.cb_choice = (CheckBox) view.findViewById(R.id.cb_choice);
				view.setTag(holder);
			}

			final User user = data.get(position);
			String username = user.getKnum();
			// A user who is already a member shows the "on" image and is forced to checked below;
			// getPeople skips such users, so they are never sent again as new members. Any other row
			// shows its choice from isCheckedArray, as its checkbox does.
			if (existingMembers != null&&existingMembers.contains(username)) {
				holder.cb_choice.setBackgroundResource(R.drawable.cho_on);
			}else {
				holder.cb_choice.setBackgroundResource(isCheckedArray[position] ? R.drawable.cho_on : R.drawable.cho_off);
			}
			ImageLoader.getInstance().displayImage(
					ApiHttpClient.getAbsoluteApiUrl(user.getHeadImg()), holder.iv);
			
			// There is no null guard here, unlike the check above; getBundleExtras always sets
			// existingMembers to a list before the adapter is used.
			if(existingMembers.contains(username)){
				holder.cb_choice.setChecked(true);
				// Marking existing members as checked here means getPeople must filter them out
				// again by name.
				isCheckedArray[position] = true;
			}else{
				holder.cb_choice.setChecked(isCheckedArray[position]);
			}
			// Falls back to the account number when there is no nickname.
			holder.tv_name.setText(user.getNickname() != null?user.getNickname():user.getKnum());
			return view;
		}

	}

	private class ViewHolder {
		CircularImageView iv;
		TextView tv_name;
		CheckBox cb_choice;
	}

	private void initListener() {
		swipe_refresh_layout.setColorSchemeColors(getResources().getColor(
				com.tb.emoji.R.color.gplus_color_1), getResources().getColor(
				com.tb.emoji.R.color.gplus_color_2), getResources().getColor(
				com.tb.emoji.R.color.gplus_color_3), getResources().getColor(
				com.tb.emoji.R.color.gplus_color_4));
		// The load-more callback is empty, so the list shows only what the first request returned.
		pla_load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
			}
		});

		pla_load_more_list_view.setOnItemClickListener(this);
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	    // A missing groupId means a new group is being created, and there are then no members to
	    // exclude.
	    groupId=extras.getString("groupId");
	    info = (UserInfo) extras.getSerializable("userInfo");
	    if(groupId!=null){
	    	EMGroup group=EMGroupManager.getInstance().getGroup(groupId);
	    	existingMembers=group.getMembers();
	    }else{
	    	isCreatingNewGroup=true;
	    }
	    if(existingMembers==null){
	    	existingMembers=new ArrayList<String>();
	    }
	    // Only without a passed friend list is it fetched over the network; initViewsAndEvents
	    // builds the adapter in the other case.
	    if(info==null){
	    	initData();
	    }
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.add_friend_for_group;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		tv_ok.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		initListener();
		if (isCreatingNewGroup) {
			tv_title.setText("创建群聊");
		} else {
			tv_title.setText("添加成员");
		}
		if (info != null && info.getData() != null && info.getData().size() != 0) {
			adapter = new MyAdapter(info.getData());
			pla_load_more_list_view.setAdapter(adapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == tv_ok) {
			// newMembers stays null only when no adapter was ever built. When adding members, that
			// null is still returned as "newmembers".
			String[] newMembers = null;
			List<String> list = getPeople();
			if (list != null) {
				newMembers = list.toArray(new String[0]);
			}
			if (isCreatingNewGroup) {
				// Example: own nickname "Ann" and first chosen friend "Bob" give the group name
				// "Ann、Bob...".
				if (newMembers != null && newMembers.length > 0) {
					for (User user : info.getData()) {
						if (newMembers[0].equals(user.getKnum())) {
							groupName = InfoUtil.getNickName()+ "、" + user.getNickname() + "...";
						}
					}
					createGroup(newMembers, groupName, "");
				}else {
					ToastUtils.show(mContext, "您还未选择好友");
				}
			}else{
				// An empty array is returned when nothing new was chosen.
				setResult(RESULT_OK, new Intent().putExtra("newmembers",newMembers));
				finish();
			}
		}
		else if (v == iv_back) {
			finish();
		}
	}
	
	private void createGroup(final String[] members, final String groupName, final String desc) {
		final String creatingTip = getResources().getString(R.string.Is_to_create_a_group_chat);
		final String failedTip = getResources().getString(R.string.Failed_to_create_groups);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(creatingTip);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The group calls run on a new thread, and every dialog and navigation step is posted back
		// with runOnUiThread, because views may only be touched on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					
					EMGroup group = EMGroupManager.getInstance().createPrivateGroup(groupName,
							desc, members, true);
					// After creating the group, a copy fetched from the server is stored locally
					// so that the local group list includes it.
					EMGroup serverGroup = EMGroupManager.getInstance().getGroupFromServer(group.getGroupId());
					EMGroupManager.getInstance().createOrUpdateLocalGroup(serverGroup);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							setResult(RESULT_OK);
							// On success this closes the MyFriendActivity instance tracked by
							// AbAppManager and then calls readyGoThenKill with that same class.
							AbAppManager.getAbAppManager().finishActivity(MyFriendActivity.class);
							readyGoThenKill(MyFriendActivity.class);
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							ToastUtils.show(mContext,failedTip );
						}
					});
				}
			}
		}).start();
		
	}
	
	private List<String> getPeople() {
		List<String> members = new ArrayList<String>();
		if (isCheckedArray == null) {
			members = null;
		}else {
			
			int length = isCheckedArray.length;
			for (int i = 0; i < length; i++) {
				// Position i in isCheckedArray maps to entry i of info.getData(). Example: friends
				// a, b, c with flags true, false, true and a already a member give [c].
				String username = info.getData().get(i).getKnum();
				if (isCheckedArray[i]&&!existingMembers.contains(username)) {
					members.add(username);
				}
			}
		}
		return members;
	}
	
	
	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {
		
	}

	@Override
	protected void onNetworkDisConnected() {
		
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
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}
	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps it from outliving its window when the activity is
		// closed while a group is still being created.
		if (progressDialog != null) {
			
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
