/* Stand-in for EaseMob's EMEventListener (com.easemob): told of chat events (none come without the EaseMob server). */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
