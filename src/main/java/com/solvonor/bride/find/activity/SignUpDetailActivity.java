/*
 * Collects a name, contact number, headcount and remark to sign the current user up for the Event
 * passed in the launching bundle. The submit button checks that each field is non-empty. It then
 * calls Api.joinEvent, maps the reply's "reason" to a message and shows it in a dialog. Pressing
 * OK in that dialog closes the activity. getBundleExtras must have stored the event before submit
 * runs, because submit reads its activity id.
 */
package com.solvonor.bride.find.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.model.Event;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

   public class SignUpDetailActivity extends BaseFragmentActivity {
   private EditText et_name ;
       private EditText et_phone;
       private  EditText et_people;
       private EditText et_remark;
       /**
        * The four string fields hold the form's text as captured at the last submit click, and
        * submit sends them.
        */
       private String name;
       private String phone;
       private String num;
       private String remark;
       /**
        * Set from the launching bundle's "event" extra.
        */
       private Event event;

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

       private void  init(){
              et_name = (EditText) findViewById(R.id.et_name);
              et_phone = (EditText) findViewById(R.id.et_phone);
              et_people = (EditText) findViewById(R.id.et_people);
              et_remark = (EditText) findViewById(R.id.et_remark);
              ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
              iv_back.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                            finish();
                     }
              });
              Button bt_submit = (Button) findViewById(R.id.bt_submit);
              bt_submit.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                            // The text is copied at click time, so edits made after a submit don't
                            // change the values already sent.
                            name = et_name.getText().toString();
                            phone = et_phone.getText().toString();
                            num = et_people.getText().toString();
                            remark = et_remark.getText().toString();

                            // Fields are checked in the order name, phone, headcount, remark, and
                            // only the first empty one gets a toast. TextUtils.isEmpty is true
                            // only for null or zero length, so a single space passes.
                            if(TextUtils.isEmpty(name)){
                                   ToastUtils.show(mContext,"姓名不能为空");
                            }else if(TextUtils.isEmpty(phone)){
                                   ToastUtils.show(mContext,"联系号码不能为空");
                            }else if(TextUtils.isEmpty(num)){
                                   ToastUtils.show(mContext,"人数不能为空");
                            }else if(TextUtils.isEmpty(remark)){
                                   ToastUtils.show(mContext,"备注不能为空");
                            }else{
                                   submit();
                            }
                     }
              });
       }
       protected void submit(){
              // Arguments go in the order activity id, knum, name, headcount, phone, remark; the
              // headcount precedes the phone.
              Api.joinEvent(event.getActivityId(),InfoUtil.getKnum(),name,num,phone,remark,new TextHttpResponseHandler() {
                     @Override
                     public void onSuccess(int i, Header[] headers, String s) {
                            // If the reply isn't JSON or has no "reason", result stays empty and
                            // the dialog still opens, with no message.
                            String result = "";
                            //操作_succeed-成功，1.活动结束,2.重复报名，3.报名人数超出限制 4.报名截至时间已过
                            try {
                                   JSONObject jsonObject = new JSONObject(s);
                                   String reason = jsonObject.getString("reason");
                                   if(reason.equals("1")){
                                          result = "活动已结束";
                                   }else if(reason.equals("2")){
                                          result = "重复报名";
                                   }else if(reason.equals("3")){
                                          result = "报名人数超出限制";
                                   }else if(reason.equals("4")){
                                          result = "报名截止时间已过";
                                   }else if(reason.equals("succeed")){
                                          result = "报名成功";
                                   }else{
                                          result = "报名失败";
                                   }
                            } catch (JSONException e) {
                                   e.printStackTrace();
                            }

                            dialog(result);


                     }
                     // A network failure shows nothing and leaves the form open for another try.
                     @Override
                     public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                     }
              });
       }

       /**
        * The dialog is built on this activity, so it can only be shown while the activity is
        * alive.
        */
       protected void dialog(String message) {

              new AlertDialog.Builder(this).setTitle("提示")
                      .setMessage(message).setPositiveButton("确定",
                      new DialogInterface.OnClickListener() {

                             @Override
                             public void onClick(DialogInterface dialog,
                                                 int which) {
                                    // Every outcome closes the form, failures included, so the
                                    // user has to reopen it to retry.
                                    finish();
                             }
                      }).show();

       }

       @Override
       protected void getBundleExtras(Bundle extras) {
            // The extras are read through getSerializable, so the object stored under "event" must
            // be an Event, or the cast throws.
            event = (Event) extras.getSerializable("event");
       }

       @Override
       protected int getContentViewLayoutId() {
              return R.layout.sign_up_detail;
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
              init();
       }

       @Override
       protected void onNetworkConnected(AbNetUtils.NetType type) {

       }

       @Override
       protected void onNetworkDisConnected() {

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
