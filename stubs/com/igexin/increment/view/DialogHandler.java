/* Stand-in for the Getui increment module's DialogHandler (com.igexin.increment.view): the update dialog's handler on
 * the main thread. The download reports it would pass on never come (the download SDK is a stand-in). */
package com.igexin.increment.view;

import android.os.Handler;

class DialogHandler extends Handler {
}
