/*
 * Shows one post followed by its comments in a list. The post is the only KPost item and every
 * other item is a Comment, so getItemViewType chooses between a PostDetailView and an inflated
 * comment row. setPost adds the post only when the list is empty, clear puts it back after
 * removing everything, and getCount toggles an optional empty view each time the list asks for its
 * size. getView keeps the post view it builds in postView, which later setPost calls update
 * directly. The comment-click listener is read only when a post view is first built, so it must be
 * set before that.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.data.bean.Comment;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.model.KPost;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.widget.ImageView;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.PostDetailView;

public class CommentAdapter extends EndlessAdapter<Object> {

	/** view type list */
	public static final int TYPE_POST = 0;
	public static final int TYPE_COMMENT = 1;

	private static final int resource = R.layout.item_comment;
	private KPost post;
	private PostDetailView postView;
	private View.OnClickListener onCommentClick;
	private View empty;

	private Context context;

	public CommentAdapter(Context context) {
		super(context, resource);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two type constants, 0 and 1, because the list uses each type value as an
		// index below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is chosen by runtime class, so any item that is not a KPost, including null, is
		// treated as a comment row.
		return getItem(position) instanceof KPost ? TYPE_POST : TYPE_COMMENT;
	}

	@Override
	public int getCount() {
		int count = super.getCount();

		// the post itself is always the first item, so only more than one item means comments exist
		if (empty != null) {
			empty.setVisibility(count > 1 ? View.GONE : View.VISIBLE);
		}

		return count;
	}

	public void setPost(KPost post) {
		this.post = post;

		// If the list already has items, the post is assumed to be at the front and only the
		// existing post view is refreshed. When no post view has been built yet, nothing more
		// happens until getView creates one.
		if (getCount() == 0) {
			add(post);
		} else if (postView != null) {
			postView.setPost(post);
		}
	}

	public void clear() {
		// Re-adding the stored post keeps it first after the comments are cleared. If setPost has
		// not been called, the list stays empty.
		super.clear();

		if (post != null) {
			add(post);
		}
	}

	public PostDetailView getPostView() {
		return postView;
	}

	public void setOnCommentClick(View.OnClickListener onComment) {
		this.onCommentClick = onComment;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		int type = getItemViewType(position);
		if (item == null) {
			switch (type) {
			case TYPE_POST:
				// The newest post view replaces postView, which getPostView and setPost use from
				// then on.
				postView = new PostDetailView(context, this);
				postView.setShowLikes(true);
				postView.getCommentButton().setOnClickListener(onCommentClick);
				// The post is bound only when the view is first created. A recycled post view
				// keeps its contents until setPost refreshes it.
				postView.setPost((KPost) getItem(position));
				item = postView;
				break;

			case TYPE_COMMENT:
				item = View.inflate(context, R.layout.item_comment, null);
				Holder holder = new Holder(item);
				item.setTag(holder);
				break;
			}
		}

		// Comment rows are bound on every call, because a recycled row still shows the data of its
		// previous position.
		if (type == TYPE_COMMENT) {
			Holder holder = (Holder) item.getTag();
			Comment comment = (Comment) getItem(position);

			if (comment != null && holder != null) {
				// The creator is stored as the avatar's tag so that the shared avatar click
				// listener can read the User back from the clicked view.
				holder.avatar.setTag(comment.getCreator());
				holder.name.setText(comment.getCreator().getName());
				// For a reply, the text is the comment_reply_to string, the replied user's name, a
				// full-width colon, then the comment text. Without a reply it is only the comment
				// text.
				holder.text.setText((comment.getReply_to() != null ? context
						.getString(R.string.comment_reply_to)
						+ comment.getReply_to().getName()
						+ "："
						: "")
						+ comment.getText());

				// The avatar is requested at the pixel size of the image_76 dimension.
				ImageLoader.load(
						comment.getCreator().getPicture(),
						holder.avatar,
						context.getResources().getDimensionPixelSize(
								R.dimen.image_76), true);
			}
		}

		return item;
	}

	/**
	 * Finds the row's child views once per inflated row and is kept in the row's tag. The
	 * constructor also rounds the avatar's corners and attaches the avatar click listener.
	 */
	private class Holder {
		public TextView name;
		public ImageView avatar;
		public KTextView text;

		public Holder(View v) {
			name = (TextView) v.findViewById(R.id.textView_name);
			avatar = (ImageView) v.findViewById(R.id.imageView_avatar);
			avatar.setCorners(context.getResources().getDimensionPixelOffset(
					R.dimen.corner_8));
			avatar.setOnClickListener(onAvatarClick);
			text = (KTextView) v.findViewById(R.id.textView_comment);
		}
	}

	private View.OnClickListener onAvatarClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads back the creator that getView stored as the avatar's tag.
			User user = (User) v.getTag();

		}
	};

	/**
	 * The new view's visibility is updated on the next getCount call. It is shown while the list
	 * holds at most the post.
	 */
	public void setEmptyView(View empty) {
		this.empty = empty;
	}
}
