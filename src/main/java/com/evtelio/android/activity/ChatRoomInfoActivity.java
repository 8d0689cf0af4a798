/*
 * Hosts ChatRoomInfoFragment for a topic and is started for a result, so the caller can react to
 * the outcome under REQUEST_CODE_QUIT_TOPIC.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtelio.android.R;
import com.evtelio.android.fragment.ChatRoomInfoFragment;
import com.evtelio.android.model.KTopic;

public class ChatRoomInfoActivity extends BaseActivity {

  /**
   * The request code that the calling activity matches in onActivityResult.
   */
  public static final int REQUEST_CODE_QUIT_TOPIC = 10001;

  public static final void start(Activity activity, KTopic kTopic) {
    Intent intent = new Intent(activity, ChatRoomInfoActivity.class);
    intent.putExtra(KTopic.class.getSimpleName(), kTopic);
    activity.startActivityForResult(intent, REQUEST_CODE_QUIT_TOPIC);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initKindBar();
    setContentView(R.layout.activity_chat_room_info);
    // The fragment manager restores the fragment on recreation, so adding it again would stack a
    // duplicate.
    if (savedInstanceState == null) {
      ChatRoomInfoFragment fragment = new ChatRoomInfoFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.frame_content, fragment).commitAllowingStateLoss();
    }
  }

  private void initKindBar() {
    getKindBar().setAsUp(true);
    getKindBar().setLeftActionClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaving through the bar reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        finish();
      }
    });
  }
}
