/*
 * Shows phone contacts in a list with pinned section headers, using three row kinds: contacts
 * linked to a registered user, contacts with only a phone number, and header rows. getItemViewType
 * picks the kind from each Contact, and getView inflates or reuses the matching holder and fills
 * it. PinnedSectionListView keeps header rows pinned through isItemViewTypePinned. Row data
 * reaches the shared click listeners through view tags, and those listeners are instance fields,
 * so they exist before any holder is built.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hb.views.PinnedSectionListView;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.model.Contact;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactsAdapter extends ArrayAdapter<Contact> implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_ITEM_ALREADY = 0;
    private static final int TYPE_ITEM_NONE = 1;
    private static final int TYPE_SECTION = 2;

    public ContactsAdapter(Context context) {
        // Resource 0 is fine because getView never falls back to ArrayAdapter's default layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemAlreadyViewHolder itemAlreadyViewHolder = null;
        ItemNoneViewHolder itemNoneViewHolder = null;
        SectionViewHolder sectionViewHolder = null;

        // A new view is inflated with the layout for this position's type, and its holder is
        // stored as the tag. A recycled view keeps its tag, and ListView only recycles views of
        // the same type, so the casts below match.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case TYPE_ITEM_ALREADY:
                    convertView = View.inflate(getContext(), R.layout.item_contact_already, null);
                    convertView.setTag(itemAlreadyViewHolder = new ItemAlreadyViewHolder(convertView));
                    break;
                case TYPE_ITEM_NONE:
                    convertView = View.inflate(getContext(), R.layout.item_contact_none, null);
                    convertView.setTag(itemNoneViewHolder = new ItemNoneViewHolder(convertView));
                    break;
                case TYPE_SECTION:
                    convertView = View.inflate(getContext(), R.layout.item_invite_user_section, null);
                    convertView.setTag(sectionViewHolder = new SectionViewHolder(convertView));
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case TYPE_ITEM_ALREADY:
                    itemAlreadyViewHolder = (ItemAlreadyViewHolder) convertView.getTag();
                    break;
                case TYPE_ITEM_NONE:
                    itemNoneViewHolder = (ItemNoneViewHolder) convertView.getTag();
                    break;
                case TYPE_SECTION:
                    sectionViewHolder = (SectionViewHolder) convertView.getTag();
                    break;
            }
        }

        // Exactly one of the three holders is non-null here, the one for this position's type, so
        // each case uses only its own holder.
        Contact contact = getItem(position);
        switch (getItemViewType(position)) {
            case TYPE_ITEM_ALREADY:
                KImageLoader.load(contact.getUser().getPicture(), itemAlreadyViewHolder.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
                itemAlreadyViewHolder.tvName.setText(contact.getUser().getNickName());
                itemAlreadyViewHolder.tvPhone.setText("手机：" + contact.getName());
                // The user and the contact are stored on the buttons so the shared click listeners
                // can tell which row was tapped.
                itemAlreadyViewHolder.btnChat.setTag(contact.getUser());
                break;
            case TYPE_ITEM_NONE:
                itemNoneViewHolder.tvName.setText(contact.getName());
                itemNoneViewHolder.btnInvited.setTag(contact);
                break;
            case TYPE_SECTION:
                // Header rows carry their title in the Contact's name field.
                sectionViewHolder.tvDate.setText(contact.getName());
                break;
        }

        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public int getItemViewType(int position) {
        // A linked user wins over a phone number, and a contact with neither becomes a section
        // header. For example, a Contact with a null user and phone "" is a header, while one with
        // a null user and a non-empty phone is an invite row.
        return getItem(position).getUser() != null ? TYPE_ITEM_ALREADY : !TextUtils.isEmpty(getItem(position).getPhone()) ? TYPE_ITEM_NONE : TYPE_SECTION;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types returned by getItemViewType, since ListView keeps a separate
        // recycle pool for each type.
        return 3;
    }

    /**
     * 是否是相同的类型( 已注册、未注册、分组 分为3种: 相同(AlreadyRegister|AlreadyRegister)、不同(AlreadyRegister|NoneRegister)、不同(AlreadyRegister|Group)
     *
     * @return true 相同; false 不同
     */
    private boolean isSameItem(Contact front, Contact back) {
        // A section row and an unregistered contact both have a null user, so this comparison
        // treats them as the same kind.
        return (front.getUser() == null && back.getUser() == null)
                || (front.getUser() != null && back.getUser() != null);
    }

    class ItemAlreadyViewHolder {
        @Bind(R.id.imageView_avatar) CircleImageView ivAvatar;
        @Bind(R.id.textView_name) TextView tvName;
        @Bind(R.id.textView_active) TextView tvActive;
        @Bind(R.id.textView_phone) TextView tvPhone;
        @Bind(R.id.button_chat) Button btnChat;

        public ItemAlreadyViewHolder(View item) {
            ButterKnife.bind(this, item);
            // Zero elevation removes the button's raised shadow on platforms that support
            // elevation.
            ViewCompat.setElevation(btnChat, 0);
            // The listener is set once per inflated view; the row it acts for comes from the
            // button tag set in getView.
            btnChat.setOnClickListener(mAddFriendClick);
        }
    }

    class ItemNoneViewHolder {
        @Bind(R.id.textView_name) TextView tvName;
        @Bind(R.id.button_invite) Button btnInvited;

        public ItemNoneViewHolder(View item) {
            ButterKnife.bind(this, item);
            ViewCompat.setElevation(btnInvited, 0);
            btnInvited.setOnClickListener(mInviteClick);
        }
    }

    class SectionViewHolder {
        @Bind(R.id.textView_date) TextView tvDate;
        @Bind(R.id.textView_count) TextView tvCount;

        public SectionViewHolder(View item) {
            ButterKnife.bind(this, item);
        }
    }

    private View.OnClickListener mAddFriendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null tag, as on a button that getView has not yet filled, is ignored.
            KUser user = (KUser) v.getTag();
            if (user != null)
                DialogueActivity.start(getContext(), user, false);
        }
    };

    private View.OnClickListener mInviteClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Contact contact = (Contact) v.getTag();
            // smsto with ACTION_SENDTO opens a messaging app addressed to the contact's phone.
            // sms_body pre-fills a fixed invite text that includes the current user's nickname.
            Uri uri = Uri.parse("smsto:" + contact.getPhone());
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", "只和懂我们的人聊天，只谈24小时。新鲜话题每天开聊。快来KIND搜索我的昵称\"" + Application.getInstance().getCurrentUser().getNickName() + "\"。点击下载www.chatapp.example/install.html");
            getContext().startActivity(it);

        }
    };
}
