package com.solvonor.bride.kouxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.find.publish.ArrayWheelAdapter;
import com.solvonor.bride.find.publish.OnWheelChangedListener;
import com.solvonor.bride.find.publish.WheelView;

/**
 * Screen that shows a comment detail with a share popup and a report popup, both anchored to the
 * bottom of ll_main.
 */
public class CommentDetailActivity2 extends BaseFragmentActivity implements OnClickListener{
	
	@BindView(R.id.detail_coment_bar)
	private LinearLayout detail_coment_bar;
	@BindView(R.id.ll_main)
	private LinearLayout ll_main;
	@BindView(R.id.iv_share)
	private ImageView iv_share;
	@BindView(R.id.leyuan_back)
	private ImageView leyuan_back;
	
	private RelativeLayout rl_close;
	private ImageView iv_QQ, iv_wxCircle, iv_wx, iv_sina, iv_kouyou, iv_jubao;
	PopupWindow jubaoPopupWindow;
	private PopupWindow sharePopupWindow;
	/**
	 * Report reasons shown in the wheel; onChanged indexes into this array, so its order is the
	 * wheel order.
	 */
	private String[] jubaoItems = { "举报不实信息", "发布垃圾广告", "泄露他人隐私" };
	/**
	 * Stays empty until the wheel reports a change, so confirming without scrolling leaves it
	 * empty.
	 */
	private String jubaoString = "";
	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.comment_detail;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}
	//举报
	private void initJuBao() {
		View view = View.inflate(this, R.layout.wheel_jubao_select,null);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_ok =(TextView) view.findViewById(R.id.tv_ok);
		WheelView jubao = (WheelView) view.findViewById(R.id.jubao);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, jubaoItems);
		jubao.setViewAdapter(adapter);
		// Seven visible rows while only three items exist.
		jubao.setVisibleItems(7);
		jubao.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is a wheel index within jubaoItems, so it must stay in range of that
				// array.
				jubaoString = jubaoItems[newValue];
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm and cancel both only dismiss; jubaoString is not used anywhere else
				// here.
				jubaoPopupWindow.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jubaoPopupWindow.dismiss();
			}
		});
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		jubaoPopupWindow = new PopupWindow(view,-1, -2);
	}
	//分享
    private void initShareView(){
    	View view=View.inflate(this, R.layout.share, null);
    	rl_close=(RelativeLayout)view.findViewById(R.id.rl_close);
    	iv_QQ=(ImageView)view.findViewById(R.id.iv_QQ);
    	iv_wxCircle=(ImageView)view.findViewById(R.id.iv_wxCircle);
    	iv_wx=(ImageView)view.findViewById(R.id.iv_wx);
    	iv_sina=(ImageView)view.findViewById(R.id.iv_sina);
    	iv_kouyou=(ImageView)view.findViewById(R.id.iv_kouyou);
    	iv_jubao=(ImageView)view.findViewById(R.id.iv_jubao);
    	rl_close.setOnClickListener(this);
    	iv_QQ.setOnClickListener(this);
    	iv_wxCircle.setOnClickListener(this);
    	iv_wx.setOnClickListener(this);
    	iv_sina.setOnClickListener(this);
    	iv_kouyou.setOnClickListener(this);
    	iv_jubao.setOnClickListener(this);
    	sharePopupWindow=new PopupWindow(view, -1, -2);
    }
	@Override
	protected void initViewsAndEvents() {
		iv_share.setOnClickListener(this);
		// Both popups must exist before any click can reach onClick, or dismiss and show would hit
		// null fields.
		initJuBao();
		initShareView();
		detail_coment_bar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CommentDetailActivity2.this, CommentDetailActivity.class);
				startActivity(intent);
			}
		});
		leyuan_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
	public void onClick(View v) {
		if(v == iv_share){
			sharePopupWindow.setTouchable(true);
			sharePopupWindow.setOutsideTouchable(true);
			// A non-null background drawable lets the popup close on outside touch and the back
			// key; the bitmap itself is null, so nothing is drawn.
			sharePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			sharePopupWindow.showAtLocation(ll_main, Gravity.BOTTOM,0,0);
		}else if (v == iv_QQ) {
			shareQQ();
			sharePopupWindow.dismiss();
		}else if(v == iv_wxCircle){
			shareWXCircle();
			sharePopupWindow.dismiss();
		}else if(v == iv_wx){
			shareWX();
			sharePopupWindow.dismiss();
		}else if(v == iv_sina){
			shareSina();
			sharePopupWindow.dismiss();
		}else if(v == iv_kouyou){
			// This target only closes the popup and shares nothing.
			sharePopupWindow.dismiss();
		}else if(v == iv_jubao){
			// The share popup closes first so the report popup does not stack on top of it at the
			// same anchor.
			sharePopupWindow.dismiss();
			jubaoPopupWindow.setTouchable(true);
			jubaoPopupWindow.setOutsideTouchable(true);
			jubaoPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			jubaoPopupWindow.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
		}else if(v == rl_close){
			sharePopupWindow.dismiss();
		}
	}

	private void shareSina() {
		
	}
	private void shareWX() {	
		
	}
	private void shareWXCircle() {
		
	}
	private void shareQQ() {
		
	}
	
}
