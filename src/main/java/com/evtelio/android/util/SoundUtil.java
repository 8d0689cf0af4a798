/*
 * Plays short UI sounds from one shared SoundPool. init loads three raw clips and keeps their
 * sound IDs. Each play method starts one clip at full volume on both channels, with no looping and
 * normal rate. init must run before any play call, and playRefreshed plays nothing.
 */
package com.evtelio.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evtelio.android.R;

public class SoundUtil
{
    private static SoundPool pool;

    private static int pull;
    private static int chat;
    private static int notify;

    private SoundUtil()
    {
    }

    public static void init( Context context )
    {
        pool = new SoundPool( 3, AudioManager.STREAM_SYSTEM, 0 );
        pull = pool.load( context, R.raw.pull_down, 1 );
        chat = pool.load( context, R.raw.chat, 1 );
        notify = pool.load( context, R.raw._new_message, 1 );
    }

    public static void playNotify()
    {
        pool.play( notify, 1, 1, 0, 0, 1 );
    }

    public static void playPull()
    {
        pool.play( pull, 1, 1, 0, 0, 1 );
    }

    public static void playRefreshed()
    {
    }

    public static void playChat()
    {
        pool.play( chat, 1, 1, 0, 0, 1 );
    }

}
