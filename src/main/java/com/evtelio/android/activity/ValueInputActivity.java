/*
 * Acts as a general input screen with three modes: free text with a length limit and optional
 * school search suggestions, date picking, and multi-select from preset string arrays. The mode,
 * title, default value and limit come from the launch extras or from saved state. A custom list
 * entry is added by launching this same activity in text mode and reading its result. Finishing
 * hides the keyboard through mHandler, then after 250 ms returns the launch extras plus a "value"
 * extra. For schools, typing is debounced through a second handler and the search is paged with an
 * sid cursor kept in the input view's tag.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.UserSchoolAdapter;
import com.evtelio.android.adapter.ValueAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.util.CheckUtils;
import com.evtelio.android.util.DateUtil;
import com.evtelio.android.widget.AutoLoadListView;
import com.evtelio.android.widget.KToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * @desc: 通用输入框Activity
 */

public class ValueInputActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    //================================================================
    // 常量定义
    //================================================================
    public static final int INPUT_TYPE_TEXT = 0, INPUT_TYPE_DATE = 1, INPUT_TYPE_LIST = 2;
    /**
     * Used both by the start methods and by the nested custom-entry launch, which onActivityResult
     * checks for.
     */
    public static final int REQUEST_CODE = 10011;

    //================================================================
    // 成员变量
    //================================================================
    private View input;
    /**
     * Shows how many units of the limit are still free in text mode.
     */
    private TextView count;
    private String mTitle;
    private String mDefValue;
    /**
     * Starts at 10 and is replaced by the "length" extra or the saved value.
     */
    private int input_limit = 10;
    private int mType;
    /**
     * Read only from the "auto_save" extra or saved state; the start methods never set it. When
     * true, cancelling still returns a result.
     */
    private boolean mAutoSave = false;

    private ListView list;
    private ValueAdapter adapter;
    private UserSchoolAdapter schoolAdapter;
    /**
     * Set while a school search request is in flight, so load-more does not start a second one.
     */
    private boolean isLoading = false;

    /**
     * type is one of the INPUT_TYPE constants and length is the input limit used in text mode.
     */
    public static void start(Activity activity, String title, String def_value, int type, int length) {
        Intent intent = new Intent(activity, ValueInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("length", length);
        intent.putExtra("def_value", def_value);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Fragment fragment, String title, String def_value, int type, int length) {
        Intent intent = new Intent(fragment.getActivity(), ValueInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("length", length);
        intent.putExtra("def_value", def_value);
        fragment.startActivityForResult(intent, REQUEST_CODE);
        fragment.getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    //================================================================
    // 生命周期
    //================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the intent extras; a recreated screen reads the same keys from the
        // bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mType = getIntent().getIntExtra("type", 0);
            mTitle = getIntent().getStringExtra("title");
            mDefValue = getIntent().getStringExtra("def_value");
            mAutoSave = getIntent().getBooleanExtra("auto_save", false);
            input_limit = getIntent().getIntExtra("length", input_limit);
        } else {
            mType = savedInstanceState.getInt("type", 0);
            mTitle = savedInstanceState.getString("title");
            mDefValue = savedInstanceState.getString("def_value");
            mAutoSave = savedInstanceState.getBoolean("auto_save", false);
            input_limit = savedInstanceState.getInt("length", input_limit);
        }
        // The visible title is taken from the launch intent, which the system keeps across
        // recreation.
        setTitle(getIntent().getStringExtra("title"));
        initKindBar();
        // Each mode sets its own layout and fills input; only these three values are handled.
        switch (mType) {
            case INPUT_TYPE_TEXT:
                initText();
                break;
            case INPUT_TYPE_DATE:
                initDate();
                break;
            case INPUT_TYPE_LIST:
                initList();
                break;
        }
    }

    /**
     * what 110 shows the soft keyboard and 111 hides it, in both cases for the view passed in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    if (msg.obj != null) {
                        showSoftKeyBoard((View) msg.obj);
                    }
                    break;
                case 111:
                    if (msg.obj != null) {
                        hideSoftInput((View) msg.obj);
                    }
                    break;
            }
        }
    };

    private void showSoftKeyBoard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    private void hideSoftInput(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //================================================================
    // 初始化
    //================================================================
    private void initText() {
        setContentView(R.layout.activity_value_input_text);
        input = findViewById(R.id.input);
        count = (TextView) findViewById(R.id.count);
        input.requestFocus();
        // The keyboard request is posted 300 ms later rather than right away, after the layout has
        // been set and focus requested.
        Message msg = mHandler.obtainMessage();
        msg.obj = input;
        msg.what = 110;
        mHandler.sendMessageDelayed(msg, 300);
        ((EditText) input).setText(mDefValue);
        ((EditText) input).addTextChangedListener(this);
        if (!TextUtils.isEmpty(mDefValue)) {
            ((EditText) input).setSelection(mDefValue.length());
        }
        // The count shows the limit minus the length CheckUtils measures; for example, a limit of
        // 10 and a measured length of 3 shows "7".
        count.setText
                (String.valueOf(input_limit - CheckUtils.getInputLength(((EditText) input).getText().toString())));
        list = (ListView) findViewById(R.id.listView);
        list.setDividerHeight(0);
        list.setDivider(null);
        list.setOnItemClickListener(mSchoolClick);
        ((AutoLoadListView) list).setEndlessListener(mEndlessListener);
        schoolAdapter = new UserSchoolAdapter(this);
        list.setAdapter(schoolAdapter);
        // School suggestions appear only when the title equals the school string.
        if (mTitle.equals(getText(R.string.text_school))) {
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button shows the default date, and tapping it opens the picker in onClick.
     */
    private void initDate() {
        setContentView(R.layout.activity_value_input_date);
        input = findViewById(R.id.input);
        input.setOnClickListener(this);
        ((Button) input).setText(mDefValue);
    }

    /**
     * The presets are picked by comparing the title with each string resource; each check is made
     * separately.
     */
    private void initList() {
        setContentView(R.layout.activity_value_input_list);
        findViewById(R.id.custom).setOnClickListener(this);
        adapter = new ValueAdapter(this);
        if (getString(R.string.text_app).equals(mTitle)) {
            adapter.addAll(getResources().getStringArray(R.array.fav_app));
        }
        if (getString(R.string.text_book).equals(mTitle)) {
            adapter.addAll(getResources().getStringArray(R.array.fav_book));
        }
        if (getString(R.string.text_music).equals(mTitle)) {
            adapter.addAll(getResources().getStringArray(R.array.fav_music));
        }
        if (getString(R.string.text_movie).equals(mTitle)) {
            adapter.addAll(getResources().getStringArray(R.array.fav_movie));
        }
        if (getString(R.string.text_sport).equals(mTitle)) {
            adapter.addAll(getResources().getStringArray(R.array.fav_sport));
        }
        if (getString(R.string.text_hobby).equals(mTitle)) {
            adapter.addAll(getResources().getStringArray(R.array.fav_hobby));
        }

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
        if (!TextUtils.isEmpty(mDefValue)) {
            // Defaults are comma-separated, and blank entries are skipped. Any default not already
            // in the list is inserted at the top, then selected, so "a,,b" selects a and b.
            String[] defaults = mDefValue.split(",");
            for (int i = 0; i < defaults.length; i++) {
                String text = defaults[i];
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                if (!adapter.contains(text)) {
                    adapter.insert(text, 0);
                }
                adapter.setSelect(text);
            }
        }
        // The right title shows how many more items can be selected: the maximum minus the current
        // selection size.
        getKindBar().setRightTitle(String.valueOf(adapter.getMaxSelected() - adapter.getSelected().size()));
    }

    //================================================================
    // 回调
    //================================================================
    private AdapterView.OnItemClickListener mSchoolClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((EditText) input).setText(schoolAdapter.getItem(position));
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Together with afterTextChanged this debounces the search: each edit cancels the pending
        // message, so a search runs only after 500 ms without changes.
        handler.removeMessages(0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String temp = s.toString();
        if (temp.length() > 0 && mTitle.equals(getText(R.string.text_school))) {
            handler.sendEmptyMessageDelayed(0, 500);
        }
        try {
            // When the text is over the limit, a toast is shown and the text is cut. The cut text
            // is written back with the cursor at its end, which runs this watcher again with the
            // shorter text.
            if (!CheckUtils.checkInputLength(s.toString(), input_limit)) {
                KToast.showToastText(this, getString(R.string.topic_error_too_long, input_limit));
                temp = CheckUtils.cutValueLength(s.toString(), input_limit);
                int tempSelection = temp.length();
                ((EditText) input).setText(temp);
                ((EditText) input).setSelection(tempSelection);
            }
            count.setText("" + (input_limit - CheckUtils.getInputLength(temp)));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any message starts a fresh school search that replaces the suggestions.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadSchool(true);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current entry is saved as def_value so that onCreate restores it after recreation.
        switch (mType) {
            case INPUT_TYPE_TEXT:
                outState.putString("def_value", ((EditText) input).getText().toString().trim());
                break;
            case INPUT_TYPE_DATE:
                outState.putString("def_value", ((Button) input).getText().toString().trim());
                break;
            case INPUT_TYPE_LIST:
                outState.putString("def_value", compactSelected());
                break;
        }
        outState.putBoolean("auto_save", mAutoSave);
        outState.putInt("length", input_limit);
        outState.putString("title", mTitle);
        outState.putInt("type", mType);
        super.onSaveInstanceState(outState);
    }

    //================================================================
    // 私有方法
    //================================================================
    private void initKindBar() {
        // In list mode the left action is labelled back and finishes with a result. In the other
        // modes it cancels through exit.
        getKindBar().setLeftTitle(mType == INPUT_TYPE_LIST ? R.string.back : R.string.cancel);
        getKindBar().setLeftActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == INPUT_TYPE_LIST) {
                    done();
                } else {
                    exit();
                }
            }
        });
        if (mType != INPUT_TYPE_LIST) {
            getKindBar().setRightTitle(R.string.action_done);
            getKindBar().setRightActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back returns the current value in every mode instead of cancelling.
        done();
    }

    private void exit() {
        // With auto-save, cancelling returns the current value after 250 ms instead of
        // RESULT_CANCELED.
        if (mAutoSave) {
            input.postDelayed(new Runnable() {
                @Override
                public void run() {
                    done();
                }
            }, 250);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Joins the selected items with commas and drops the trailing one, so ["a", "b"] gives "a,b"
     * and an empty selection gives "".
     */
    private String compactSelected() {
        String selected = "";
        for (int i = 0; i < adapter.getSelected().size(); i++) {
            selected += adapter.getSelected().get(i) + ",";
        }
        if (selected.length() > 0) {
            selected = selected.substring(0, selected.length() - 1);
        }
        return selected;
    }

    /**
     * The keyboard is hidden first, and the result is built 250 ms later on the kind bar.
     */
    private void done() {
        Message msg = mHandler.obtainMessage();
        msg.obj = input;
        msg.what = 111;
        mHandler.sendMessage(msg);
        getKindBar().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The launch extras are copied into the result, so the caller gets its type, title
                // and length back along with "value".
                intent.putExtras(getIntent().getExtras());
                switch (mType) {
                    case INPUT_TYPE_TEXT:
                        String value = ((EditText) input).getText().toString().trim();
                        // The value is trimmed, then cut to the limit if it is still too long.
                        if (!CheckUtils.checkInputLength(value, input_limit)) {
                            value = CheckUtils.cutValueLength(value, input_limit);
                        }
                        intent.putExtra("value", value);
                        break;
                    case INPUT_TYPE_DATE:
                        intent.putExtra("value", ((Button) input).getText().toString().trim());
                        break;
                    case INPUT_TYPE_LIST:
                        intent.putExtra("value", compactSelected());
                        break;
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 250);
    }

    //================================================================
    // 回调
    //================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the text returned by the custom-entry launch. A new entry is inserted at the top
        // and selected only while the selection is under the maximum, then the list scrolls to the
        // top.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            String text = data.getStringExtra("value");
            if (!TextUtils.isEmpty(text)) {
                if (!adapter.contains(text)) {
                    adapter.insert(text, 0);
                }
                if (adapter.getSelected().size() < adapter.getMaxSelected()) {
                    adapter.setSelect(text);
                    list.setSelection(0);
                }
                getKindBar().setRightTitle
                        (String.valueOf(adapter.getMaxSelected() - adapter.getSelected().size()));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping an item toggles its selection, and the remaining count in the title is
        // refreshed.
        String text = adapter.getItem(position);
        if (adapter.getSelected().contains(text)) {
            adapter.unsetSelect(text);
        } else {
            adapter.setSelect(text);
        }
        getKindBar().setRightTitle
                (String.valueOf(adapter.getMaxSelected() - adapter.getSelected().size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom) {
            // Opens a nested text entry with this screen's title, no default and a limit of 10;
            // its result arrives in onActivityResult.
            ValueInputActivity.start(this, mTitle, null, INPUT_TYPE_TEXT, 10);
        } else {
            Calendar cal = Calendar.getInstance();
            // The picker opens at the date DateUtil parses from mDefValue.
            cal.setTime(DateUtil.parseDate(mDefValue));
            new DatePickerDialog(ValueInputActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar now = Calendar.getInstance();
                    Calendar temp = Calendar.getInstance();
                    temp.set(year, monthOfYear, dayOfMonth);
                    // A picked date later than now is rejected with a toast. Otherwise the date is
                    // written as year-month-day, with the zero-based month increased by one and no
                    // zero padding, so month 0 and day 5 give "year-1-5".
                    if (now.getTimeInMillis() < temp.getTimeInMillis()) {
                        KToast.showToastText(ValueInputActivity.this, R.string.error_future_date, 999);
                    } else {
                        String tag = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        ((Button) input).setText(tag);
                    }
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private EndlessListener mEndlessListener = new EndlessListener() {
        @Override
        public void onLoadMore() {
            // More results are loaded only after an earlier search has stored an sid in the
            // input's tag, and only when no request is running.
            if (input.getTag() != null && !isLoading) {
                loadSchool(false);
            }
        }
    };

    /**
     * Calls the "searchSchool" cloud function with the trimmed text. A page request also sends the
     * stored sid, while a reload leaves it out and clears the list when the response arrives.
     * Returned "data" lists are appended, and the returned "sid" becomes the tag for the next
     * page. isLoading is cleared on every callback, including errors.
     */
    private void loadSchool(final boolean reload) {
        isLoading = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", ((EditText) input).getText().toString().trim());
        if (!reload && input.getTag() != null && (input.getTag() instanceof String)) {
            params.put("sid", input.getTag());
        }
        KApi.callApi("searchSchool", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object response, AVException e) {
                isLoading = false;
                if (e == null) {
                    if (reload) {
                        schoolAdapter.clear();
                    }
                    HashMap<String, Object> result = (HashMap<String, Object>) response;
                    if (result.get("data") instanceof ArrayList) {
                        ArrayList<String> data = (ArrayList<String>) result.get("data");
                        schoolAdapter.addAll(data);
                    }
                    String sid = (String) result.get("sid");
                    input.setTag(sid);
                }
            }
        });
    }
}
