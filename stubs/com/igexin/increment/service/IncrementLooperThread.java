/* Stand-in for the Getui increment module's IncrementLooperThread (com.igexin.increment.service): the thread that
 * handles the service's messages. 11001 brings an intent: an update to announce ("send", from parseData) shows the
 * update notification; the other requests would ask Getui's server, which can't be had. 11002 uploads BI records. */
package com.igexin.increment.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.increment.task.UploadBITask;

class IncrementLooperThread extends Thread {

    IncrementLooperThread(Intent intent) {
    }

    @Override
    public void run() {
        Looper.prepare();
        IncrementService.msgLooperHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 11001 && "send".equals(((Intent) msg.obj).getStringExtra("action"))) {
                    IncrementService.getInstance().showMessageWarn(IncrementService.context, (Intent) msg.obj);
                } else if (msg.what == 11002) {
                    new UploadBITask(msg.getData().getString("BIData"), msg.getData().getString("type")).start();
                }
            }
        };
        IncrementService.isThreadInit = 1;
        Looper.loop();
    }
}
