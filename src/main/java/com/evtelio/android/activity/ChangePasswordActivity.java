/*
 * Lets the signed-in user change their password. The bar's done action runs changeValues, and only
 * if every check passes are both passwords trimmed, hashed with sha1 then md5, and prefixed. The
 * result is sent through AVUser.updatePasswordInBackground. On success the user is logged out and
 * sent to MainActivity, and on failure a toast explains the error. onResume and onPause bracket
 * the screen for Umeng page analytics.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.evtelio.android.R;
import com.evtelio.android.widget.KToast;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends BaseActivity {
  private EditText old, pwd, confirm;

  public static void start(Context context) {
    Intent intent = new Intent(context, ChangePasswordActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initKindBar();
    setContentView(R.layout.activity_change_password);
    old = (EditText) findViewById(R.id.old);
    pwd = (EditText) findViewById(R.id.pwd);
    confirm = (EditText) findViewById(R.id.confirm);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Page start here pairs with page end in onPause, so each visit is counted as one page view.
    MobclickAgent.onPageStart(ChangePasswordActivity.class.getSimpleName());
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(ChangePasswordActivity.class.getSimpleName());
    MobclickAgent.onPause(this);
  }

  public void initKindBar() {
    getKindBar().setAsUp(true);
    getKindBar().setRightTitle(R.string.action_done);
    getKindBar().setRightActionClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (changeValues()) {
          // The old and new passwords go through the same trim, sha1, md5 and prefix steps, so the
          // server only ever receives the hashed form.
          String oldPassword = "$0$" + com.evtelio.android.util.Util.md5(
            com.evtelio.android.util.Util.sha1(old.getText().toString().trim())
          );
          String newPassword = "$0$" + com.evtelio.android.util.Util.md5(
            com.evtelio.android.util.Util.sha1(pwd.getText().toString().trim())
          );
          AVUser.getCurrentUser().updatePasswordInBackground(oldPassword, newPassword, new UpdatePasswordCallback() {
            @Override
            public void done(AVException e) {
              if (e == null) {
                KToast.showToastText(ChangePasswordActivity.this, R.string.success_change_password);
                // Logging out after the change ends the session, so the user has to sign in again
                // with the new password.
                AVUser.logOut();
                MainActivity.start(ChangePasswordActivity.this);
                finish();
              } else {
                // Error code 210 gets the dedicated old-password message; any other error shows
                // the server message followed by its code.
                if (e.getCode() == 210) {
                  KToast.showToastText(ChangePasswordActivity.this, R.string.error_old_password, 999);
                } else {
                  KToast.showToastText(ChangePasswordActivity.this, e.getMessage() + " 错误码:" + e.getCode(), 999);
                }
              }
            }
          });
        }
      }
    });
  }

  /**
   * Runs the checks in order, and the first failure shows its toast and returns false. All lengths
   * are measured after trimming, and the new password must be 6 to 20 characters inclusive. For
   * example, a new password of "abc" fails the length check, so the confirm field is never
   * compared.
   */
  private boolean changeValues() {
    if (old.getText().toString().trim().length() < 1) {
      Toast.makeText(this, getString(R.string.input_current_password), Toast.LENGTH_SHORT).show();
      return false;
    } else if (pwd.getText().toString().trim().length() < 1) {
      Toast.makeText(this, getString(R.string.input_new_password), Toast.LENGTH_SHORT).show();
      return false;
    } else if (pwd.getText().toString().trim().length() < 6 || pwd.getText().toString().trim().length() > 20) {
      Toast.makeText(this, getString(R.string.error_new_password_length), Toast.LENGTH_SHORT).show();
      return false;
    } else if (!pwd.getText().toString().trim().equals(confirm.getText().toString().trim())) {
      Toast.makeText(this, getString(R.string.error_new_password_confirm), Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }
}
