/*
 * Extends ListView with a pull-down header and a load-more footer, each hidden by a negative top
 * padding equal to its measured height. onTouchEvent tracks drag distance through three states
 * (pull to refresh, release to refresh, refreshing) and then calls addHeaderData.
 * onScrollStateChanged shows the footer and calls addFooterData when the last row is visible.
 * Callers must call hideHeader and hideFooter when loading ends, because only those methods clear
 * the refreshing state and the loading flag.
 */
package com.solvonor.bride.uilib;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milelio.www.R;

/**
 * 功能：自定义ListView控件（包含下拉刷新和上滑加载更多）
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final String TAG = "RefreshListView";
	//下拉刷新
	private static final int PULL_DOWN_REFRESH = 1;
	//松开刷新
	private static final int RELEASE_REFRESH = 2;
	//刷新中
	private static final int REFRESHING = 4;
	//当前刷新状态，默认为下拉刷新
	private int state = PULL_DOWN_REFRESH;
	private OnRefreshListViewLoadDataListener onRefreshListViewLoadDataListener;
	private ViewGroup header;
	private View extraHeader;
	/**
	 * Y of the touch that began the drag; 0 means not yet recorded, so the next move event
	 * supplies it.
	 */
	private int startY;
	//整个header的高度
	private int header_height;
	//第一个条目显示在屏幕上时RefreshListView的y坐标
	private int lv_location_on_screen_y = 0;
	/** 第一个条目显示在屏幕上时顶部整个header的y坐标 */
	private int extra_header_locaiton_on_screen_y;

	//为了获取向上偏移时的偏移量
	private int disY;
	private RotateAnimation arrowUpAnimation;
	private RotateAnimation arrowDownAnimation;
	private TextView tv_state;
	private TextView tv_time;
	private ImageView iv_arrow;
	private ProgressBar pb;
	/**
	 * Updated by onScroll; a pull moves the header only while this is 0, which is the header row
	 * itself.
	 */
	private int firstVisibleItem;
	
	

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RefreshListView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		initHeaderView();
		initAnimation();
		setListener();
		initFooterView();
	}
	
	private void initHeaderView(){
		//顶部下拉刷新
		header = (ViewGroup) inflate(getContext(), R.layout.header, null);
		View default_header = header.findViewById(R.id.default_header);
		//下拉刷新中的那个转圈圈的进度
		pb = (ProgressBar) header.findViewById(R.id.pb);
		//那个剪头
		iv_arrow = (ImageView) header.findViewById(R.id.iv_arrow);
		//下拉刷新的文字提示信息
		tv_state = (TextView) header.findViewById(R.id.tv_state);
		//下拉刷新中的刷新时间文字
		tv_time = (TextView) header.findViewById(R.id.tv_time);
		addHeaderView(header);
		//刚开始执行app的时候进行隐藏
		pb.setVisibility(View.INVISIBLE);
		//在初始化的时候就手动去测量布局，
		default_header.measure(0, 0);
		// Measuring with 0 uses an unspecified spec, so the view reports its natural height. Only
		// default_header is measured, not views added through addExtraHeader.
		header_height = default_header.getMeasuredHeight();
		header.setPadding(0, -header_height, 0, 0);
	}
	
	private void initAnimation(){
		// Up turns the arrow from 0 to -180 degrees and down turns it from -180 to -360, so each
		// run starts where the other ended; fill after keeps the final angle.
		arrowUpAnimation = new RotateAnimation(0, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		arrowUpAnimation.setDuration(500);
		arrowUpAnimation.setFillAfter(true);
		
		arrowDownAnimation = new RotateAnimation(-180f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		arrowDownAnimation.setDuration(500);
		arrowDownAnimation.setFillAfter(true);
	}
	
	private void setListener(){
		setOnScrollListener(this);
	}
	
	
	
	/** 是否正在加载 */
	private boolean isLoadingFooterData;
	private View footer;
	private int footer_height;

	private void initFooterView(){
		//底部加载更多
		footer = inflate(getContext(), R.layout.footer, null);
		addFooterView(footer);
		footer.measure(0,0);
		footer_height = footer.getMeasuredHeight();
		footer.setPadding(0,-footer_height,0,0);
	}
	
	public void addExtraHeader(View extraHeader){
		// A null view is ignored. Added views sit inside header, whose hiding padding covers only
		// default_header's height.
		if(extraHeader != null){
			this.extraHeader = extraHeader;
			header.addView(extraHeader);
		}
	}
	
	/**
	 * 当ListView的滚动状态发生改变的时候
	 * @param scrollState：表示ListView的滚动状态
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean isIdleOrFling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		int lastVisiblePosition = getLastVisiblePosition();
		// Once header or footer views are added, getAdapter returns the wrapping adapter, so this
		// count includes them. Example: one header, 10 items and the footer give a count of 12, so
		// lastPosition is 11, the footer row.
		int lastPosition = getAdapter().getCount() - 1;
		boolean isLastRowVisible = (lastVisiblePosition == lastPosition);
		// The flag blocks repeat loads until hideFooter clears it.
		if(isIdleOrFling && isLastRowVisible && !isLoadingFooterData){
			//加载更多数据
			isLoadingFooterData = true;
			footer.setPadding(0, 0, 0, 0);
			//显示
			setSelection(getAdapter().getCount() - 1);
			// With no listener, the footer stays shown and the flag stays set.
			if(onRefreshListViewLoadDataListener != null){
				onRefreshListViewLoadDataListener.addFooterData();
			}
		}
	}

	/**
	 * 滚动的时候调用的方法
	 * firstVisibleItem：第一个显示的条目在ListView中的索引值。
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = (int) ev.getY();
				break;

			case MotionEvent.ACTION_UP:
				//如果松手时是下拉刷新状态，就隐藏下拉刷新
				if(state == PULL_DOWN_REFRESH){
					header.setPadding(0, -header_height, 0, 0);
				}
				//如果松手是松开刷新状态，就把头显示出来，以便正在加载中
				else if (state == RELEASE_REFRESH) {
					header.setPadding(0, 0, 0, 0);
					//改变状态
					state = REFRESHING;
					tv_state.setText("正在加载");
					//把剪头隐藏，把那个加载中的圈显示出来
					iv_arrow.clearAnimation();
					iv_arrow.setVisibility(View.INVISIBLE);
					pb.setVisibility(View.VISIBLE);
					
					//回调接口，调用外界的联网请求操作，获取到数据
					if(onRefreshListViewLoadDataListener != null){
						onRefreshListViewLoadDataListener.addHeaderData();
					}
				}
				// Cleared so the next gesture records a fresh start on its first move if no down
				// event reaches here.
				startY = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				if(startY == 0){
					startY = (int) ev.getY();
				}
				//如果当前正在刷新中，就让整个事件给子类listview处理，就不要处理了
				if(state == REFRESHING){
					
				}else{
					// The list's screen y is read once and cached; 0 means it has not been read
					// yet.
					if(lv_location_on_screen_y == 0) {
						int[] location = new int[2];
						getLocationOnScreen(location);
						lv_location_on_screen_y = location[1];
					}
					int moveY = (int) ev.getY();
					//下拉的距离
					disY = moveY - startY;
					// Example: with header_height 150, a 200 pixel drag gives top 50, so the
					// header is fully shown and the state becomes release to refresh. A 100 pixel
					// drag gives top -50, so the header is half hidden and the state stays pull to
					// refresh.
					int top =  - header_height + disY;	
					if(firstVisibleItem == 0 && (disY )>0){
						//如果下拉距离>头布局高度且状态为下拉刷新
						if(state == PULL_DOWN_REFRESH && top > 0) {
							tv_state.setText("释放刷新");
							state = RELEASE_REFRESH;
							//向上转
							iv_arrow.startAnimation(arrowUpAnimation);
							
						}//如果下拉距离<头布局高度且状态为松开刷新
						else if (state == RELEASE_REFRESH && top <= 0){
							tv_state.setText("下拉刷新");
							state = PULL_DOWN_REFRESH;
							//向下转
							iv_arrow.startAnimation(arrowDownAnimation);
						}
						// Runs on every downward move at the top, so the header follows the
						// finger.
						header.setPadding(0, top, 0, 0);
					}
				}
				break;
		}
		// Every event still reaches ListView, so the list scrolls during the pull as well.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 接口，让外界通过这个方法，可以对接口对象进行实例化，相当于把外界传进来的对象实例化给这个接口。
	 * @param onRefreshListViewLoadDataListener
	 */
	public void setOnRefreshListViewLoadDataListener(OnRefreshListViewLoadDataListener onRefreshListViewLoadDataListener){
		this.onRefreshListViewLoadDataListener = onRefreshListViewLoadDataListener;
	};
	
	/**
	 * 下面的刷新头部，如果成功刷新数据，就需要更新时间
	 * @param isSuccessLoadData 是否成功加载数据
	 */
	public void hideHeader(boolean isSuccessLoadData){
		// 隐藏头部
		state = PULL_DOWN_REFRESH;
		// Resets the header so a new pull works; without this call the state stays refreshing and
		// move events are ignored.
		tv_state.setText("下拉刷新");
		pb.setVisibility(View.INVISIBLE);
		iv_arrow.setVisibility(View.VISIBLE);
		header.setPadding(0, -header_height, 0, 0);
		if (isSuccessLoadData) {
			long time = System.currentTimeMillis();
			// Date and time use the device's locale formats, joined by a space.
			String currentDate = android.text.format.DateFormat.getDateFormat(getContext()).format(time);
			String currentTime = android.text.format.DateFormat.getTimeFormat(getContext()).format(time);
			tv_time.setText(currentDate + " " + currentTime);

		}
	}
	
	/**隐藏底部*/
	public void hideFooter(){
		footer.setPadding(0, -footer_height, 0, 0);
		// Clearing the flag allows the next load-more once the last row is visible again.
		isLoadingFooterData = false;
	}

	/**
	 * Both callbacks are called directly from touch and scroll handling, on the UI thread.
	 */
	public interface OnRefreshListViewLoadDataListener{
		/**顶部刷新时数据回调*/
		public void addHeaderData();
		/**底部刷新时数据回调*/
		public void addFooterData();
	}
}
