/*
 * Renders a mixed list of notifications in two row layouts and lets the user act on pending
 * requests. getItemViewType sends types 1 and 2 to the user row and every other type to the system
 * row. getView reuses the holder stored in a recycled view's tag, then binds text, the sender's
 * avatar and a tap target. System rows carry accept and ignore buttons, and each button's position
 * tag feeds the shared mOnClickListener. That listener calls approveUser or ignore: both write
 * status 10 on the notification and refresh the list, one through a cloud function and one by
 * saving the object in the background. Row taps open the notification's URI, the sender's profile,
 * or a group URI, depending on the row.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.model.KNotification;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.UriParser;
import com.evtelio.android.widget.ImageView;
import com.evtelio.android.widget.KToast;

import java.util.HashMap;

public class MsgAdapter extends EndlessAdapter<KNotification>{

    private static final int   RES_USER = R.layout.item_user_notifcation;
    private static final int   RES_SYS  = R.layout.item_sys_notifcation;

    /**
     * These indexes double as view types, so they must stay within 0 to getViewTypeCount() minus
     * 1; each one picks RES_USER or RES_SYS in getView.
     */
    private static final int   TYPE_USER = 0;
    private static final int   TYPE_SYS  = 1;

    private HashMap<Integer,String> timesCache = new HashMap<Integer, String>();

    public MsgAdapter(Context context) {
        // The layout given to the superclass is not the one rows are drawn with; getView inflates
        // RES_USER or RES_SYS itself.
        super(context, R.layout.support_simple_spinner_dropdown_item);
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 and 2 map to the user layout, while 0, 3 and any other value fall to the system
        // layout; for example, type 3 renders as a system row whose tap opens a group.
        KNotification notification = getItem(position);
        if(notification.getType()==2||notification.getType()==1){
            return TYPE_USER;
        }
        return TYPE_SYS;
    }

    @Override
    public int getViewTypeCount() {
        // Matching the two type constants means the ListView recycler only hands back a
        // convertView of the same kind, which keeps the holder casts below valid.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // begin is replaced by the result of each logSpendTime call, so the three labels time
        // consecutive stages of a single bind.
        long begin = System.currentTimeMillis();
        ViewHolderUser holderpu=null;
        ViewHolderSys  holderpd=null;
        // A new view gets its holder built once and stored in its tag; a recycled view already
        // carries the holder of its own type.
        if (convertView == null) {
            if(getItemViewType(position)==TYPE_USER){
                convertView = View.inflate(getContext(), RES_USER, null);
                holderpu  = new ViewHolderUser(convertView);
                convertView.setTag(holderpu);
            }else if(getItemViewType(position)==TYPE_SYS) {
                convertView = View.inflate(getContext(), RES_SYS, null);
                holderpd = new ViewHolderSys(convertView);
                convertView.setTag(holderpd);
            }
        } else {
            if(getItemViewType(position)==TYPE_USER){
                holderpu = (ViewHolderUser) convertView.getTag();
            }else if(getItemViewType(position)==TYPE_SYS) {
                holderpd = (ViewHolderSys) convertView.getTag();
            }
        }
        begin = LogUtils.logSpendTime("Msg-getView1", begin);
        final KNotification notification = getItem(position);
        if(getItemViewType(position)==TYPE_USER){
            begin = LogUtils.logSpendTime("Msg-getView2", begin);
            holderpu.tvTime.setText(notification.getTime());
            if(!TextUtils.isEmpty(notification.getDescription())){
                holderpu.tvDescription.setVisibility(View.VISIBLE);
                holderpu.tvDescription.setText(notification.getDescription());
            }else{
                holderpu.tvDescription.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(notification.getTitle())){
                holderpu.tvTitle.setVisibility(View.VISIBLE);
                holderpu.tvTitle.setText(notification.getTitle());
            }else{
                holderpu.tvTitle.setVisibility(View.GONE);
            }
            // getFrom() is dereferenced for every row, so each notification bound here must carry
            // a sender.
            KImageLoader.load(notification.getFrom().getPicture(), holderpu.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            // A fresh listener captures the bound position and looks the item up again on tap, so
            // it acts on whatever sits at that index at that moment.
            convertView.setOnClickListener(new JumpPostListener(position));

        }else if(getItemViewType(position)==TYPE_SYS){
            begin = LogUtils.logSpendTime("Msg-getView3",begin);
            holderpd.tvTitle.setText(notification.getFrom().getName());
            holderpd.tvDescription.setText(notification.getTitle());
            holderpd.tvTime.setText(notification.getTime());
            // The row index is stored in each button's tag so the single shared mOnClickListener
            // can tell which row was pressed.
            holderpd.btnAccept.setTag(position);
            holderpd.btnIgnore.setTag(position);
            holderpd.btnAccept.setOnClickListener(mOnClickListener);
            holderpd.btnIgnore.setOnClickListener(mOnClickListener);
            // pending friend requests (type 0) that are not handled yet (status 10) show the action buttons
            if(notification.getType() == 0&&notification.getStatus()!=10){
                holderpd.handled.setVisibility(View.GONE);
                holderpd.btnAccept.setVisibility(View.VISIBLE);
                holderpd.btnIgnore.setVisibility(View.VISIBLE);
            }else{
                holderpd.handled.setVisibility(View.VISIBLE);
                holderpd.btnAccept.setVisibility(View.GONE);
                holderpd.btnIgnore.setVisibility(View.GONE);
            }
            KImageLoader.load(notification.getFrom().getPicture(), holderpd.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            // Type 3 opens the notification's URI through JumpGroupListener; every other system
            // type opens the sender's profile.
            if(notification.getType() == 3){
                convertView.setOnClickListener(new JumpGroupListener(position));
            }else{
                convertView.setOnClickListener(new JumpUserListener(position));
            }
        }
        return convertView;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the row index that getView put in the button's tag; the notification is
            // fetched at click time.
            int position = (Integer)v.getTag();
            final KNotification notification = getItem(position);
            switch (v.getId()) {
                case R.id.button_agree:
                    // Accept only contacts the server when the URI contains "user"; otherwise only
                    // the local status change below takes effect.
                    if(notification.getUri().contains("user")){
                        approveUser(notification);
                    }
                    break;
                case R.id.button_ignore:
                    ignore(notification);
                    break;
            }
            // The status is set and the list refreshed right away, before either server call
            // returns, so the buttons hide at once and the handled marker shows.
            notification.put("status",10);
            notifyDataSetChanged();
        }
    };

    private void approveUser(final KNotification notification){
        // Sends the notification's object id, under the key noId, to the userApproveFriend cloud
        // function.
        HashMap<String, Object> params = new HashMap<String, Object>(){{
            put("noId", notification.getObjectId());
        }};
        KApi.callApi("userApproveFriend", params, new FunctionCallback<Object>(){
            public void done(Object object, AVException e) {
                // On success the status is written and the list refreshed again; on failure the
                // trace is printed and a toast shows the error code.
                if(e == null){
                    notification.put("status",10);
                    notifyDataSetChanged();
                }else{
                    e.printStackTrace();
                    KToast.showToastText(MsgAdapter.this.getContext(), "处理失败 错误码:"+e.getCode(), 999);
                }
            }
        });
    }

    private void ignore(final KNotification notification){
        // The status is changed on the object before the background save, so the save persists it;
        // a failed save prints the trace and toasts the error code.
        notification.put("status",10);
        notification.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if(e == null){
                    notifyDataSetChanged();
                }else{
                    e.printStackTrace();
                    KToast.showToastText(MsgAdapter.this.getContext(), "处理失败 错误码:"+e.getCode(), 999);
                }
            }
        });
    }

    private class ViewHolderUser {
        private ImageView    ivAvatar;
        private TextView     tvTitle;
        private TextView     tvDescription;
        private TextView     tvTime;
        private TextView     tvInfo;
        /**
         * Views are looked up once per inflated row; avatar corners come from corner_8 via
         * getDimensionPixelOffset, which truncates to whole pixels.
         */
        public ViewHolderUser(View item) {
            tvTime  = (TextView) item.findViewById(R.id.time);
            tvInfo  = (TextView) item.findViewById(R.id.textView_info);
            tvTitle = (TextView) item.findViewById(R.id.textView_title);
            ivAvatar = (ImageView) item.findViewById(R.id.imageView_avatar);
            tvDescription = (TextView) item.findViewById(R.id.textView_description);
            ivAvatar.setCorners(getContext().getResources().getDimensionPixelOffset(R.dimen.corner_8));
        }
    }

    private class ViewHolderSys {
        private ImageView    ivAvatar;
        private TextView     tvTitle;
        private TextView     tvDescription;
        private TextView     tvTime;
        private TextView     btnAccept;
        private TextView     btnIgnore;
        private View         handled;
        /**
         * Mirrors the user holder for the system layout; corner_16 is read with
         * getDimensionPixelSize, which rounds and keeps any non-zero size at least one pixel.
         */
        public ViewHolderSys(View item) {
            handled	= (View) item.findViewById(R.id.handled);
            tvTime  = (TextView) item.findViewById(R.id.time);
            tvTitle = (TextView) item.findViewById(R.id.title);
            ivAvatar = (ImageView) item.findViewById(R.id.avatar);
            btnAccept = (TextView) item.findViewById(R.id.button_agree);
            btnIgnore = (TextView) item.findViewById(R.id.button_ignore);
            tvDescription = (TextView) item.findViewById(R.id.description);
            ivAvatar.setCorners(getContext().getResources().getDimensionPixelSize(R.dimen.corner_16));
        }
    }
    /**
     * Opens the notification's URI through UriParser; any exception is printed and swallowed, so a
     * URI that cannot be handled does not crash the tap.
     */
    private class JumpPostListener implements View.OnClickListener {

        private int position = 0;

        public JumpPostListener(int position) {
            this.position = position;
        }


        public void onClick(View v) {
            KNotification notification = getItem(position);
            if(notification != null){
                try {
                    UriParser.parse(getContext(),notification.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the sender's profile screen, or does nothing when getItem returns null for the stored
     * position.
     */
    private class JumpUserListener implements View.OnClickListener {

        private int position = 0;

        public JumpUserListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            KNotification notification = getItem(position);
            if(notification != null)
                PersonalActivity.start(getContext(),notification.getFrom());
        }
    }

    /**
     * Same body as JumpPostListener, attached only to type 3 system rows.
     */
    private class JumpGroupListener implements View.OnClickListener {

        private int position = 0;

        public JumpGroupListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            KNotification notification = getItem(position);
            if(notification != null){
                try {
                    UriParser.parse(getContext(),notification.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
