/*
 * Shows the users who added time to a topic in a grid, along with their count and the topic's
 * total added time. The user list comes from the launching intent or from saved state, and is
 * fetched with "topicAddTimeUserList" when neither holds one. Each returned map is copied into a
 * KUser and given to the adapter. The total is fetched with "topicAddTime" on every creation and
 * rendered as highlighted day, hour, minute and second figures. The raw maps and the topic are
 * saved across recreation under keys made from class simple names.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.AddHPUserAdapter;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;

import java.util.ArrayList;
import java.util.HashMap;

public class AddHPUserActivity extends BaseActivity {

  /**
   * Both extras are keyed by class simple names, which onCreate and onSaveInstanceState reuse;
   * passing a null list makes the screen fetch the users itself.
   */
  public static void start(Context context, KTopic kTopic, ArrayList<HashMap<String, Object>> addHPUsers) {
    Intent intent = new Intent(context, AddHPUserActivity.class);
    intent.putExtra(KTopic.class.getSimpleName(), kTopic);
    intent.putExtra(KUser.class.getSimpleName(), addHPUsers);
    context.startActivity(intent);
  }

  private GridView gvUser;
  private TextView tvTips1, tvTips2;
  private AddHPUserAdapter addHPUserAdapter;
  /**
   * Raw server maps, kept so they can be serialized into saved state as they are.
   */
  private ArrayList<HashMap<String, Object>> addHPUsers;
  private ArrayList<KUser> users = new ArrayList<KUser>();
  private KTopic kTopic;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_hp_user);
    initView();
    // A fresh launch reads the intent; a recreated activity reads the bundle written by
    // onSaveInstanceState.
    if (savedInstanceState == null) {
      addHPUsers = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra(KUser.class.getSimpleName());
      kTopic = (KTopic) getIntent().getParcelableExtra(KTopic.class.getSimpleName());
    } else {
      addHPUsers = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable(KUser.class.getSimpleName());
      kTopic = savedInstanceState.getParcelable(KTopic.class.getSimpleName());
    }
    // The adapter must be attached before either branch below runs, because initAddHPUsers feeds
    // it directly.
    addHPUserAdapter = new AddHPUserAdapter(this);
    gvUser.setAdapter(addHPUserAdapter);
    if (addHPUsers != null) {
      initAddHPUsers();
    } else {
      getAddHPUsers();
    }
    // The total time is not saved in state, so it is requested again after every recreation.
    getAddHPInfo();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // If the user fetch has not returned yet this stores null, and the restored activity then
    // fetches again.
    outState.putSerializable(KUser.class.getSimpleName(), addHPUsers);
    if (kTopic != null) {
      outState.putParcelable(KTopic.class.getSimpleName(), kTopic);
    }
    super.onSaveInstanceState(outState);
  }

  private void initView() {
    gvUser = (GridView) findViewById(R.id.gridView);
    tvTips1 = (TextView) findViewById(R.id.textView_tips1);
    tvTips2 = (TextView) findViewById(R.id.textView_tips2);

  }

  private void initAddHPUsers() {
    // The count shown is the number of maps received, formatted into the tips string resource.
    setTips1(addHPUsers.size() + "");
    for (HashMap<String, Object> map : addHPUsers) {
      KUser user = new KUser();
      AVUtils.copyPropertiesFromMapToAVObject(map, user);
      users.add(user);
    }
    addHPUserAdapter.addAll(users);
  }

  private void setTips1(String tips1) {
    tvTips1.setText(getString(R.string.topic_add_hp_tips1, tips1));
  }

  /**
   * Splits a count of seconds into days, hours, minutes and seconds and appends only the non-zero
   * parts. For example, 90061 gives 1 day (86400), then 3661 left gives 1 hour, then 61 gives 1
   * minute and 1 second. A value of zero or less leaves the view's text unchanged.
   */
  private void setTips2(long value) {
    SpannableStringBuilder ss = new SpannableStringBuilder();
    ss.append("贡献生命值:");
    if (value > 0) {
      long ONE_MINUTE = 60,ONE_HOUR = 3600, ONE_DAY =24 * 3600 ;
      // temp_value holds the count for the current unit and temp_time carries the remainder down
      // to the next smaller unit.
      long temp_value = value / ONE_DAY , temp_time = value % ONE_DAY;
      if(temp_value > 0) {
        SpannableString span = new SpannableString(String.valueOf(temp_value));
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)), 0,
                     span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(span);
        ss.append("天");
      }
      
      temp_value = temp_time / ONE_HOUR;
      temp_time = temp_time % ONE_HOUR;
      if(temp_value > 0) {
        SpannableString span = new SpannableString(String.valueOf(temp_value));
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)), 0,
                     span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(span);
        ss.append("小时");
      }
      
      temp_value = temp_time / ONE_MINUTE;
      temp_time = temp_time % ONE_MINUTE;
      if(temp_value > 0) {
        SpannableString span = new SpannableString(String.valueOf(temp_value));
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)), 0,
                     span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(span);
        ss.append("分钟");
      }
      
      if(temp_time > 0) {
        SpannableString span = new SpannableString(String.valueOf(temp_time));
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)), 0,
                     span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(span);
        ss.append("秒");
      }
      
      tvTips2.setText(ss);
    }

  }

  private void getAddHPInfo() {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("topicId", kTopic.getObjectId());
    KApi.callApi("topicAddTime", params, new FunctionCallback<Object>() {
      @Override
      public void done(Object o, AVException e) {
        if (e == null) {
          HashMap<String, Object> map = (HashMap<String, Object>) o;
          // Parses the total only when its string form is non-empty; a failed call (e != null)
          // leaves the tips unchanged.
          if (!TextUtils.isEmpty(map.get("addTotalTime").toString())) {
            long value = Long.parseLong(map.get("addTotalTime").toString());
            setTips2(value);
          }
        }
      }
    });
  }

  private void getAddHPUsers() {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("topicId", kTopic.getObjectId());
    // Requests only the first page, of up to 1000 users.
    params.put("size", 1000);
    params.put("page", 1);
    KApi.callApi("topicAddTimeUserList", params, new FunctionCallback<Object>() {
      @Override
      public void done(Object o, AVException e) {
        if (e == null) {
          // The result follows the same path as a list passed in the intent.
          addHPUsers = (ArrayList<HashMap<String, Object>>) o;
          initAddHPUsers();
        }
      }
    });
  }

}
