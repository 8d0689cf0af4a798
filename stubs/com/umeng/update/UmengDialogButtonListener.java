/* Stand-in for Umeng update's UmengDialogButtonListener (com.umeng.update): told which button of the update
 * dialog was pressed (UpdateStatus.Update or UpdateStatus.NotNow). */
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}
