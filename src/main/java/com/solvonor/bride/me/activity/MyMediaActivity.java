/*
 * Shows the signed-in user's counts, a paged photo grid and an album list, all loaded from the
 * server under the knum from InfoUtil. initViewsAndEvents wires both adapters and their listeners,
 * then refresh fires three independent requests whose callbacks fill the views in whatever order
 * they return. Photo pages are merged into myPhotoList, which the new-album button hands to
 * CreatePhotoAlbumActivity. Deleting an album reloads only the album list, while an event with
 * code 6614 reloads everything.
 */
package com.solvonor.bride.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.Count;
import com.solvonor.bride.model.MyPhoto;
import com.solvonor.bride.model.MyPhotoList;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.utils.UIHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的照片和相册：数量、照片（每页20张）、相册（打开、删除）、新建相册
 */
public class MyMediaActivity extends BaseFragmentActivity implements View.OnClickListener {
	@BindView(R.id.iv_back)
	private View iv_back;
	@BindView(R.id.tv_count)
	private TextView tv_count;
	@BindView(R.id.tv_new_album)
	private TextView tv_new_album;
	@BindView(R.id.gv_photo)
	private GridView gv_photo;
	@BindView(R.id.lv_album)
	private ListView lv_album;

	private CommonAdapter<MyPhoto> photoAdapter;
	private CommonAdapter<JSONObject> albumAdapter;
	/**
	 * Holds every photo loaded so far. It is null until the first page arrives, and page 1
	 * replaces it rather than appending to it.
	 */
	private MyPhotoList myPhotoList;
	/**
	 * Last page merged into myPhotoList; the next scroll load asks for page + 1.
	 */
	private int page = 1;
	private boolean hasMore = false;
	/**
	 * Set while a photo request is in flight, so repeated onScroll calls near the bottom do not
	 * start duplicate requests.
	 */
	private boolean loading = false;

	@Override
	protected void initViewsAndEvents() {
		iv_back.setOnClickListener(this);
		tv_new_album.setOnClickListener(this);
		photoAdapter = new CommonAdapter<MyPhoto>(mContext, R.layout.show_photo_item) {
			@Override
			public void convert(CommonAdapterHelper helper, MyPhoto item) {
				helper.setVisible(R.id.cb_check, false);
				helper.setImageUrl(R.id.iv_photo, ApiHttpClient.getAbsoluteApiUrl(item.getFileUrl()));
			}
		};
		gv_photo.setAdapter(photoAdapter);
		gv_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires when the last visible cell reaches the end of the grid; for example, first
				// 8, visible 12 and total 20 requests page 2.
				if (hasMore && !loading && first + visible >= total) {
					loadPhotos(page + 1);
				}
			}
		});
		albumAdapter = new CommonAdapter<JSONObject>(mContext, R.layout.item_album) {
			@Override
			public void convert(CommonAdapterHelper helper, final JSONObject item) {
				helper.setText(R.id.tv_album_name, item.optString("albumName") + "（" + item.optString("photoNum") + "张）")
						.setOnClickListener(R.id.tv_album_delete, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteAlbum(item.optString("albumId"));
							}
						});
			}
		};
		lv_album.setAdapter(albumAdapter);
		lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Album rows hold the raw JSON objects, so the id is read straight from the
				// clicked row.
				openAlbum(albumAdapter.getItem(position).optString("albumId"));
			}
		});
		refresh();
	}

	private void refresh() {
		loadCount();
		loadPhotos(1);
		loadAlbums();
	}

	private void loadCount() {
		Api.getCount(InfoUtil.getKnum(), new Handler() {
			@Override
			void onData(JSONArray data) throws JSONException {
				// The count response is an array whose first object is mapped onto Count; an empty
				// array throws JSONException, which Handler logs.
				Count count = AbGsonUtil.json2Bean(data.getJSONObject(0).toString(), Count.class);
				tv_count.setText("关注 " + count.getAttentionCount() + "  粉丝 " + count.getFansCount()
						+ "  照片 " + count.getImageCount());
			}
		});
	}

	private void loadPhotos(final int toPage) {
		loading = true;
		Api.getPhoto(InfoUtil.getKnum(), toPage, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String s) {
				// Cleared before the null check, so a response without data still lets the next
				// scroll try again.
				loading = false;
				MyPhotoList list = AbGsonUtil.json2Bean(s, MyPhotoList.class);
				if (list == null || list.getData() == null) {
					return;
				}
				// Page 1 starts the list over, so refresh replaces old photos instead of appending
				// duplicates.
				if (toPage == 1) {
					myPhotoList = list;
				} else {
					myPhotoList.getData().addAll(list.getData());
				}
				page = toPage;
				// A full page of 20 means more may follow, and a page of 13 ends paging. If the
				// final page holds exactly 20, one more request returns fewer items and paging
				// then stops.
				hasMore = list.getData().size() == 20;
				// The adapter receives the whole merged list each time, not just the new page.
				photoAdapter.replaceAll(myPhotoList.getData());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
				loading = false;
				AbLog.e(throwable);
			}
		});
	}

	private void loadAlbums() {
		Api.getAllPhotoAlbum(InfoUtil.getKnum(), null, new Handler() {
			@Override
			void onData(JSONArray data) throws JSONException {
				List<JSONObject> albums = new ArrayList<JSONObject>();
				for (int i = 0; i < data.length(); i++) {
					albums.add(data.getJSONObject(i));
				}
				albumAdapter.replaceAll(albums);
			}
		});
	}

	/** 相册的网页地址，用浏览器打开 */
	private void openAlbum(String albumId) {
		Api.getAlbum(albumId, new Handler() {
			@Override
			void onData(JSONArray data) throws JSONException {
				// The album's first result object must carry a url field; it is made absolute
				// before the browser opens it.
				UIHelper.openBrowser(mContext, ApiHttpClient.getAbsoluteApiUrl(data.getJSONObject(0).getString("url")));
			}
		});
	}

	private void deleteAlbum(String albumId) {
		Api.delAlbum(albumId, new Handler() {
			@Override
			void onData(JSONArray data) {
				ToastUtils.show(mContext, "相册已删除");
				// Only the album list is reloaded; counts and photos keep their earlier values.
				loadAlbums();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == iv_back) {
			finish();
		} else if (v == tv_new_album) {
			// Ignored until the first photo page has loaded, because the next screen is given that
			// list.
			if (myPhotoList == null) {
				return;
			}
			Bundle bundle = new Bundle();
			// MyPhotoList and MyPhoto both implement Serializable, which this bundle entry
			// requires.
			bundle.putSerializable("myPhotoList", myPhotoList);
			readyGo(CreatePhotoAlbumActivity.class, bundle);
		}
	}

	/** 应答 result 为 "200" 时交出 data 数组 */
	private abstract static class Handler extends TextHttpResponseHandler {
		abstract void onData(JSONArray data) throws JSONException;

		@Override
		public void onSuccess(int statusCode, Header[] headers, String s) {
			try {
				JSONObject json = new JSONObject(s);
				if ("200".equals(json.optString("result"))) {
					onData(json.getJSONArray("data"));
				}
			} catch (JSONException e) {
				AbLog.e(e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
			AbLog.e(throwable);
		}
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		// Any other event code is ignored.
		if (eventCenter.getEventCode() == 6614) {
			refresh();
		}
	}

	@Override
	protected boolean isBindEventBus() {
		return true;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.my_media;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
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
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}
}
