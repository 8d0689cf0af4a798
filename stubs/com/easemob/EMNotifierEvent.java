/* Stand-in for EaseMob's EMNotifierEvent (com.easemob): the app names the type only. */
package com.easemob;

public class EMNotifierEvent {
}
