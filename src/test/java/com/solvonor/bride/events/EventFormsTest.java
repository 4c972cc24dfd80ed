/*
 * Tests signing up for events and publishing or editing them through SignUpDetailActivity and
 * PublishNewActActivity. Users are registered through the server's sign-up calls. Events are
 * created by posting saveActivity directly and read back into Event objects with the app's Gson
 * helper, then handed to the screens as the "event" extra. The sign-up test submits the same form
 * against events that are open, already joined, full, past their deadline and ended, and compares
 * the message each reply shows. The publish test checks the form's validation toasts, fills the
 * form through the time wheels and a picked file, then reopens the saved event for editing and
 * checks that the update keeps its id and replaces its picture.
 */
package com.solvonor.bride.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.find.activity.PublishNewActActivity;
import com.solvonor.bride.find.activity.SignUpDetailActivity;
import com.solvonor.bride.find.publish.WheelView;
import com.solvonor.bride.model.Event;
import com.solvonor.bride.model.EventList;
import com.solvonor.bride.utils.InfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing up for an event, and publishing or editing one. */
public class EventFormsTest extends AppTestBase {

	/**
	 * One day in milliseconds; the long literal keeps the product, and multiples such as 2 * DAY,
	 * in long arithmetic.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private static String at(long fromNow) {
		// Formats now plus an offset in the default time zone; negative offsets give past times,
		// so at(-DAY) is this time yesterday.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
	}

	/**
	 * Marks the app as logged in and stores the knum through InfoUtil, without going through the
	 * login screen.
	 */
	private void login(String knum) {
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
	}

	/** An event of the publisher, as the app reads it. */
	private Event event(String publisher, String start, String end, String deadline, String limit) throws Exception {
		// Empty deadline or limit strings are sent as they are, for events with no such setting.
		String saved = post("appActivity!saveActivity.do", "knum", publisher, "activityType", "1", "subject", "亲子跑",
				"starttime", start, "endtime", end, "deadline", deadline, "limitnum", limit);
		// The saved event is taken from the first element of the reply's data list.
		return AbGsonUtil.json2Bean(saved, EventList.class).getData().get(0);
	}

	private List<Event> published(String knum) throws Exception {
		return AbGsonUtil.json2Bean(post("appActivity!getListActivity.do", "knum", knum, "page", "1"), EventList.class).getData();
	}

	/** Fills the sign-up form for the event, submits it and gives back the reply the dialog shows. */
	private String signUp(Event event) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpDetailActivity.class).putExtra("event", event);
		final SignUpDetailActivity a = Robolectric.buildActivity(SignUpDetailActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.et_name)).setText("小明妈妈");
		((EditText) a.findViewById(R.id.et_phone)).setText("13400000009");
		((EditText) a.findViewById(R.id.et_people)).setText("2");
		((EditText) a.findViewById(R.id.et_remark)).setText("带一个孩子");
		// Clears earlier dialogs, so the wait below cannot accept one left by a previous sign-up.
		ShadowAlertDialog.reset();
		a.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Pressing OK on the reply dialog must close the form, which the isFinishing check
		// confirms.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		return message;
	}

	@Test
	public void signUpShowsEachReply() throws Exception {
		String publisher = registerUser("13400000001", "secret1");
		String me = registerUser("13400000002", "secret1");
		String other = registerUser("13400000003", "secret1");
		Event open = event(publisher, at(DAY), at(2 * DAY), at(DAY / 2), "3");
		// The full event allows 2 people; the other user's 1 plus this form's 2 makes 3, over the
		// limit.
		Event full = event(publisher, at(DAY), at(2 * DAY), "", "2");
		post("appActivity!saveActivityReg.do", "activityId", full.getActivityId(), "knum", other, "name", "小红",
				"mobile", "13400000003", "num", "1");
		login(me);

		// 一项未填：只提示，不提交
		SignUpDetailActivity empty = Robolectric.buildActivity(SignUpDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SignUpDetailActivity.class).putExtra("event", open)).setup().get();
		// With the form blank, the first check stops at the empty name and nothing is submitted.
		empty.findViewById(R.id.bt_submit).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		assertEquals("报名成功", signUp(open));
		Event now = AbGsonUtil.json2Bean(post("appActivity!getActivityInfo.do", "activityId", open.getActivityId(),
				"knum", me), EventList.class).getData().get(0);
		assertEquals("2", now.getSignnum());
		assertEquals("1", now.getIsjoin());
		// The same user signing up for the same event a second time.
		assertEquals("重复报名", signUp(open));
		assertEquals("报名人数超出限制", signUp(full));
		// The deadline was a day ago while the event itself is still a day away.
		assertEquals("报名截止时间已过", signUp(event(publisher, at(DAY), at(2 * DAY), at(-DAY), "")));
		assertEquals("活动已结束", signUp(event(publisher, at(-2 * DAY), at(-DAY), "", "")));
	}

	/** Opens the time wheels on a field and picks a time of the 10th of June next year. */
	private static void pickTime(PublishNewActActivity a, int field, int day, int hour) {
		// Wheel positions are indexes, not values: month 5 is June, day - 1 picks that day, and
		// minute 30 gives :30; publishThenEditAnEvent expects year index 2 to give next year.
		a.findViewById(field).performClick();
		// The picker panel must open on the field's click and close again after OK.
		assertTrue(a.findViewById(R.id.ll_picker).isShown());
		((WheelView) a.findViewById(R.id.year)).setCurrentItem(2);
		((WheelView) a.findViewById(R.id.month)).setCurrentItem(5);
		((WheelView) a.findViewById(R.id.day)).setCurrentItem(day - 1);
		((WheelView) a.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) a.findViewById(R.id.minute)).setCurrentItem(30);
		a.findViewById(R.id.tv_ok).performClick();
		assertFalse(a.findViewById(R.id.ll_picker).isShown());
	}

	/** Picks a picture through the system picker. */
	private static void pickPicture(PublishNewActActivity a, byte tag) throws Exception {
		// A few PNG-signature bytes followed by the tag; the tag makes each picture's file and
		// content differ.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "act" + tag + ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', tag});
		out.close();
		a.findViewById(R.id.bt_picture).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Sends the file's Uri back as the picker's result, as if the user had chosen it.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void publishThenEditAnEvent() throws Exception {
		String me = registerUser("13400000011", "secret1");
		login(me);
		final PublishNewActActivity a = Robolectric.buildActivity(PublishNewActActivity.class).setup().get();
		assertEquals("发起活动", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// An empty form fails first on the subject.
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("活动主题不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_subject)).setText("湖边野餐");
		((RadioGroup) a.findViewById(R.id.rg_type)).check(R.id.rb_type2);
		// End at 08:30 before start at 09:30 on the same day triggers the time-order toast.
		pickTime(a, R.id.tv_starttime, 10, 9);
		pickTime(a, R.id.tv_endtime, 10, 8);
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());
		pickTime(a, R.id.tv_endtime, 10, 17);
		// The deadline on the 8th at 20:30 falls before the start on the 10th.
		pickTime(a, R.id.tv_deadline, 8, 20);
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertEquals(year + "-06-10 09:30:00", ((TextView) a.findViewById(R.id.tv_starttime)).getText().toString());
		((EditText) a.findViewById(R.id.et_ssq)).setText("浙江 杭州 西湖");
		((EditText) a.findViewById(R.id.et_address)).setText("白堤");
		((EditText) a.findViewById(R.id.et_limitnum)).setText("20");
		((EditText) a.findViewById(R.id.et_mobile)).setText("13400000011");
		((EditText) a.findViewById(R.id.et_remark)).setText("自带餐垫");
		pickPicture(a, (byte) 1);
		a.findViewById(R.id.bt_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		List<Event> mine = published(me);
		assertEquals(1, mine.size());
		Event e = mine.get(0);
		assertEquals("湖边野餐", e.getSubject());
		assertEquals("2", e.getActivityType());
		assertEquals(year + "-06-10 17:30:00", e.getEndtime());
		assertEquals(year + "-06-08 20:30:00", e.getDeadline());
		assertEquals("浙江 杭州 西湖", e.getProCityArea());
		assertEquals("20", e.getLimitnum());
		// The form never sets these two values; the event is saved as open and with sign-in off.
		assertEquals("1", e.getIsopen());
		assertEquals("0", e.getIssignin());
		assertEquals(1, e.getListPic().size());

		// 修改：表单按活动填好，改主题、换图片
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishNewActActivity.class).putExtra("event", e);
		// Passing the saved event switches the form to edit mode, filled from the event.
		final PublishNewActActivity edit = Robolectric.buildActivity(PublishNewActActivity.class, intent).setup().get();
		assertEquals("修改活动", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(R.id.rb_type2, ((RadioGroup) edit.findViewById(R.id.rg_type)).getCheckedRadioButtonId());
		assertEquals("白堤", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());
		assertEquals(e.getStarttime(), ((TextView) edit.findViewById(R.id.tv_starttime)).getText().toString());
		((EditText) edit.findViewById(R.id.et_subject)).setText("湖边野餐（改期）");
		pickPicture(edit, (byte) 2);
		edit.findViewById(R.id.bt_submit).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		mine = published(me);
		assertEquals(1, mine.size());
		assertEquals(e.getActivityId(), mine.get(0).getActivityId());
		assertEquals("湖边野餐（改期）", mine.get(0).getSubject());
		assertEquals(1, mine.get(0).getListPic().size());
		// One picture both before and after, with a new id: the edit replaced the picture instead
		// of adding a second one.
		assertNotEquals(e.getListPic().get(0).getId(), mine.get(0).getListPic().get(0).getId());
	}
}
