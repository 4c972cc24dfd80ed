/*
 * Shows one of three informational screens chosen by the "flag" string from the launching bundle,
 * under one title bar with a back button. The layout holds both a WebView and a TextView, and each
 * branch makes exactly one of them visible. Flag "1" loads a bundled help page, "2" shows fixed
 * contact text, and "3" or a missing flag loads the bundled agreement page. For "3" and a missing
 * flag, it also requests the agreement text from the server and replaces the page with that text
 * once it arrives.
 */
package com.solvonor.bride.login.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.http.Api;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends BaseFragmentActivity {

    @BindView(R.id.wb)
    private WebView wb;
   @BindView(R.id.register_agrement_back)
   private ImageView ivBack;
   @BindView(R.id.tv_show_agrement)
   private TextView mTvShowAgrement;
    private String flag;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read before initViewsAndEvents picks a branch, so a value other than "1", "2", "3" or
        // null leaves both views as the layout has them and the title unchanged.
        flag=extras.getString("flag");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
    @BindView(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void initViewsAndEvents() {

        // Enabled before any loadUrl call, so scripts in the bundled pages can run.
        wb.getSettings().setJavaScriptEnabled(true);//设置WebView属性,能够执行Javascript脚本
        initListenler();
        if("1".equals(flag)){
            mTvShowAgrement.setVisibility(View.GONE);
            wb.setVisibility(View.VISIBLE);
            wb.loadUrl("file:///android_asset/help.html");
            tv_title.setText("帮助");
        }else if("2".equals(flag)){
            mTvShowAgrement.setVisibility(View.VISIBLE);
            wb.setVisibility(View.GONE);
            mTvShowAgrement.setText("公司名称：示例公司\n电子邮箱：contact@mail.example");
            tv_title.setText("联系我们");
        }else if("3".equals(flag)){
            mTvShowAgrement.setVisibility(View.GONE);
            wb.setVisibility(View.VISIBLE);
            wb.loadUrl("file:///android_asset/agreement.html");
            tv_title.setText("用户协议");
            // The local asset stays visible as a fallback until the server reply replaces it.
            initData();
        }else if(flag==null){
            mTvShowAgrement.setVisibility(View.GONE);
            wb.setVisibility(View.VISIBLE);
            wb.loadUrl("file:///android_asset/agreement.html");
            tv_title.setText("用户协议");
            initData();
        }

    }

    private void initData() {
        // Handles the reply asynchronously; the asset page already shown is the result until then.
        Api.getPapers(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first entry of "data" is used; an empty array throws JSONException
                    // and the WebView stays shown.
                    JSONObject paper = jsonArray.getJSONObject(0);
                   String content = paper.getString("content");
                    // Visibility is switched only after the text has been parsed and set, so a bad
                    // reply never leaves a blank screen.
                    mTvShowAgrement.setText(content);
                    mTvShowAgrement.setVisibility(View.VISIBLE);
                    wb.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListenler() {
        ivBack.setOnClickListener(new View.OnClickListener() {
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


}
