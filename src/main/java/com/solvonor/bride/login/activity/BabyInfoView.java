/*
 * Builds an input form for a child's name, birthday, sex, talent and school, and lets the caller
 * read back the trimmed text of each field. getView inflates the form and wires every field, so it
 * must run before any getter. Birthday and sex are picked on wheel pickers rather than typed. Each
 * picker is inflated once and placed into a caller-supplied container on tap, so setDialogView
 * must also be called before the user taps those fields. The date wheels are indexed from 1950,
 * and the day wheel is rebuilt to match the chosen month.
 */
package com.solvonor.bride.login.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milelio.www.R;
import com.solvonor.bride.find.publish.ArrayWheelAdapter;
import com.solvonor.bride.find.publish.NumericWheelAdapter;
import com.solvonor.bride.find.publish.OnWheelScrollListener;
import com.solvonor.bride.find.publish.WheelView;

import java.util.Calendar;

public class BabyInfoView {
    /**
     * Caller-owned container that shows one picker at a time; both pickers clear it before adding
     * their own view.
     */
    private ViewGroup mDialogView;
    private Context mContext;

    private String mName;
    private String mBirthday;
    private String mSex;
    private String mTalent;
    private String mSchool;

    private EditText mEtName;
    private TextView mTvBirthday;
    private TextView mTvSex;
    private EditText mEtTalent;
    private EditText mEtSchool;

    private View mView;
    /**
     * Reads from the views rather than the m-prefixed string fields, so it returns what is
     * currently displayed and throws if getView has not run.
     */
    public String getName() {
        return mEtName.getText().toString().trim();
    }

    public String getBirthday() {
        return mTvBirthday.getText().toString().trim();
    }

    public String getSex() {
        return mTvSex.getText().toString().trim();
    }

    public String getTalent() {
        return mEtTalent.getText().toString().trim();
    }

    public String getSchool() {
        return mEtSchool.getText().toString().trim();
    }

    public void setDialogView(ViewGroup dialogView) {
        mDialogView = dialogView;
    }


    public BabyInfoView(Context context) {
        mContext = context;
    }

    /**
     * Inflates a fresh form on each call and rebinds every field to it, so earlier views stop
     * being read.
     */
    public View getView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.add_baby, null);
        init(mView);
        return mView;
    }

    private void init(View view) {
        initName(view);
        initBirthday(view);
        initSex(view);
        initTalent(view);
        initSchool(view);
    }

    private void initName(View view) {
        mEtName = (EditText) view.findViewById(R.id.et_name);
    }

    private void initBirthday(View view) {
        mTvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        mTvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if the picker has not been built yet.
                if (mViewBirthday != null) {
                    hideSoftInput(mTvBirthday);
                    // Clears the container first, because the sex picker may still be attached
                    // there.
                    mDialogView.removeAllViews();
                    mDialogView.addView(mViewBirthday);
                    mDialogView.setVisibility(View.VISIBLE);
                }
            }
        });

        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        // The stored month is zero-based, so it is shifted to 1 to 12 for the wheels; the defaults
        // give 1996-01-01.
        int curYear = mYear;
        int curMonth = mMonth + 1;
        int curDate = mDay;
        mViewBirthday = View.inflate(mContext,
                R.layout.wheel_date_picker_birthday, null);
        TextView tv_cancle = (TextView) mViewBirthday.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) mViewBirthday.findViewById(R.id.tv_ok);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogView.setVisibility(View.INVISIBLE);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n_year = year.getCurrentItem() + 1950;
                int n_month = month.getCurrentItem() + 1;
                // Rebuilds the day range in case a wheel moved without finishing a scroll, which
                // clamps the day before it is formatted.
                initDay(n_year, n_month);
                int nowYear = Calendar.getInstance().get(Calendar.YEAR);
                // Formats as year-month-day with two-digit month and day, e.g. year item 46, month
                // item 1 and day item 8 give "1996-02-09".
                mBirthday = (year.getCurrentItem() + 1950) + "-"
                        + ((month.getCurrentItem() + 1) < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)) + "-"
                        + ((day.getCurrentItem() + 1) < 10 ? "0" + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1));
                mTvBirthday.setText(mBirthday);
                mDialogView.setVisibility(View.INVISIBLE);
            }
        });
        year = (WheelView) mViewBirthday.findViewById(R.id.year);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
                mContext, 1950, nowYear);
        yearAdapter.setItemResource(R.layout.wheel_text_item);
        yearAdapter.setItemTextResource(R.id.text);
        yearAdapter.setLabel("年");
        year.setWheelBackground(R.drawable.wheel_bg);
        year.setWheelForeground(R.drawable.wheel_val);
        year.setShadowColor(0, 0, 0);
        year.setViewAdapter(yearAdapter);
        year.setCyclic(false);
        year.addScrollingListener(scrollListener);

        month = (WheelView) mViewBirthday.findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
                mContext, 1, 12, "%02d");
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemTextResource(R.id.text);
        monthAdapter.setLabel("月");
        month.setWheelBackground(R.drawable.wheel_bg);
        month.setWheelForeground(R.drawable.wheel_val);
        month.setShadowColor(0, 0, 0);
        month.setViewAdapter(monthAdapter);
        month.setCyclic(false);
        month.addScrollingListener(scrollListener);

        day = (WheelView) mViewBirthday.findViewById(R.id.day);
        day.setWheelBackground(R.drawable.wheel_bg);
        day.setWheelForeground(R.drawable.wheel_val);
        day.setShadowColor(0, 0, 0);
        // The day wheel gets its adapter from initDay, not here, so its length always matches the
        // selected month.
        initDay(curYear, curMonth);
        day.setCyclic(false);
        day.addScrollingListener(scrollListener);
        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        // Positions are set only after every adapter exists; 1996 becomes index 46 and January
        // becomes index 0.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
    }

    /**
     * Initial picker position; field initializers run before the constructor body, so these values
     * are set before getView calls initBirthday.
     */
    private int mYear = 1996;
    private int mMonth = 0;
    private int mDay = 1;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private View mViewBirthday;

    /**
     * Built as a field initializer so it exists before initBirthday registers it on the three
     * wheels.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Keeps the day range valid after any wheel stops scrolling and updates mBirthday, but the
        // label changes only when OK is pressed.
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;
            int n_month = month.getCurrentItem() + 1;
            initDay(n_year, n_month);
            mBirthday = (year.getCurrentItem() + 1950) + "-"
                    + ((month.getCurrentItem() + 1) < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)) + "-"
                    + ((day.getCurrentItem() + 1) < 10 ? "0" + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1));
        }
    };

    /**
     * Replaces the day adapter with 1 to the month's length. If the current day index is now past
     * the end it is clamped, e.g. day 31 (index 30) moved to a 28-day February becomes index 27.
     */
    private void initDay(int year, int month) {
        int max = getDay(year, month);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mContext, 1, max, "%02d");
        numericWheelAdapter.setItemResource(R.layout.wheel_text_item);
        numericWheelAdapter.setItemTextResource(R.id.text);
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
        if (day.getCurrentItem() > max - 1) {
            day.setCurrentItem(max - 1);
        }
    }

    /**
     * February has 29 days whenever the year divides by 4, e.g. 2000 and 1996 give 29 and 2001
     * gives 28. April, June, September and November fall to the default of 30.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag=false;
        switch (year%4) {
            case 0:
                flag = true;
                break;
            default:
                flag= false;
        }
        switch (month){
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day=31;
                break;
            case 2:
                day=flag?29:28;
                break;
            default:
                day=30;
                break;
        }
        return day;
    }

    private void initSex(View view) {
        mTvSex = (TextView) view.findViewById(R.id.tv_sex);
        mTvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewSex != null) {
                    hideSoftInput(mTvSex);
                    mDialogView.removeAllViews();
                    mDialogView.addView(mViewSex);
                    mDialogView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Created only once, so the list and the wheel indexes stay consistent across repeated
        // getView calls.
        if(mSexList==null){
            mSexList=new String[]{"男","女"};
        }
        mViewSex = View.inflate(mContext,
                R.layout.wheel_sex_select, null);
        mWheelViewSex = (WheelView) mViewSex.findViewById(R.id.wheel_view_sex);
        TextView tv_cancle = (TextView) mViewSex.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) mViewSex.findViewById(R.id.tv_ok);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the birthday picker, which uses INVISIBLE, this hides the container with
                // GONE, so it takes no layout space.
                mDialogView.setVisibility(View.GONE);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index maps straight into mSexList, which matches the adapter built
                // from the same array.
                mSex = mSexList[mWheelViewSex.getCurrentItem()];
                mTvSex.setText(mSex);
                mDialogView.setVisibility(View.GONE);
            }
        });
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(mContext, mSexList);
                adapter.setItemResource(R.layout.wheel_text_item);
        adapter.setItemTextResource(R.id.text);
        mWheelViewSex.setWheelBackground(R.drawable.wheel_bg);
        mWheelViewSex.setWheelForeground(R.drawable.wheel_val);
        mWheelViewSex.setShadowColor(0, 0, 0);
        mWheelViewSex.setViewAdapter(adapter);
    }

    private void initTalent(View view) {
        mEtTalent = (EditText) view.findViewById(R.id.et_talent);
    }

    private void initSchool(View view) {
        mEtSchool = (EditText) view.findViewById(R.id.et_school);
    }

    View mViewSex;
    WheelView mWheelViewSex;
    String[] mSexList;
    View mViewTalent;
    WheelView mWheelViewTalent;
    String[] mTalentList;

    /**
     * Closes the keyboard left open by the text fields so the picker shown in the container is not
     * covered; the tapped view provides the window token.
     */
    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
        }
    }
}
