/*
 * Shows topic channels in a RecyclerView, one row per KTopicChannel with its title, subtitle,
 * counts, first tag, join tips and a picture used as the row background. onBindViewHolder fills
 * each row from getItem and marks the one row whose index equals checkPosition. setCheckPosition
 * moves that mark and rebinds every row. The picture loads asynchronously, so each holder
 * remembers the channel it was last bound to and ignores results meant for an earlier binding.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.R;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.widget.RecyclerView.KRecyclerViewAdapter;

import java.text.DecimalFormat;

public class TopicChannelListAdapter
    extends KRecyclerViewAdapter<TopicChannelListAdapter.ViewHolder, KTopicChannel> {

  /**
   * Index of the row that shows the check mark; starting at 0 marks the first row until
   * setCheckPosition is called.
   */
  private int checkPosition = 0;

  public TopicChannelListAdapter(Context ctx) {
    super(ctx);
  }

  @Override
  public TopicChannelListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new TopicChannelListAdapter.ViewHolder(
        View.inflate(context, R.layout.item_topic_channel, null));
  }

  @Override
  public void onBindViewHolder(final TopicChannelListAdapter.ViewHolder holder, final int position) {
    // The click handler is attached only if a listener is set when the row binds.
    // getAdapterPosition reports the holder's current index, which can differ from the bound
    // position after items move.
    if (mOnItemClickListener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
          } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
          }
        }
      });
    }

    final KTopicChannel channel = getItem(position);
    // Recorded so the image callback below can tell whether this holder has since been rebound to
    // another channel.
    holder.boundChannel = channel;
    holder.tvTitle.setText(channel.getName());
    holder.tvSubTitle.setText(channel.getSubTitleAndroid());
    StringBuilder sb = new StringBuilder();
    sb.append(formatCount(channel.getOnlineInfo().getTopicCount()) + "个主题").append(" ");
    sb.append(formatCount(channel.getOnlineInfo().getUserCount()) + "人在线");
    holder.tvInfo.setText(sb);
    // Only the first tag is shown; with no tags the tag view is removed from layout.
    if (channel.getTags().size() > 0) {
      holder.tvTag.setVisibility(View.VISIBLE);
      holder.tvTag.setText(channel.getTags().get(0));
    } else {
      holder.tvTag.setVisibility(View.GONE);
    }

    holder.check.setVisibility(checkPosition == position ? View.VISIBLE : View.GONE);

    holder.tvTips.setVisibility(TextUtils.isEmpty(channel.getJoinTips()) ? View.GONE : View.VISIBLE);
    holder.tvTips.setText(channel.getJoinTips());

    // The image goes into a new ImageView that is never added to a layout, so the bitmap reaches
    // the screen only as the row background set in the listener.
    KImageLoader.load(channel.getPictureList(), new ImageView(context),
                      KImageLoader.ImageSize.MIDDLE, new SimpleImageLoadingListener() {
          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (holder.boundChannel != channel) {
              return;
            }
            // View.setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
              holder.itemView.setBackground(new BitmapDrawable(loadedImage));
            } else {
              holder.itemView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
            }
          }
        });
  }

  public int getCheckPosition() {
    return checkPosition;
  }

  public void setCheckPosition(int checkPosition) {
    this.checkPosition = checkPosition;
    notifyDataSetChanged();
  }

  /**
   * Counts of 10000 and up are shown in units of 万 with at most one decimal. For example, 12345
   * becomes 1.2345 and is formatted as "1.2万", and 10000 gives "1万", while 9999 stays "9999".
   */
  private static String formatCount(int number) {
    String count = "";
    if (number >= 10000) {
      double d = number / 10000.0;
      DecimalFormat df = new DecimalFormat("0.#");
      count = df.format(d) + "万";
    } else {
      count = String.valueOf(number);
    }

    return count;
  }


  public class ViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.textView_title)        TextView tvTitle;
    @Bind(R.id.textView_subTitle)     TextView tvSubTitle;
    @Bind(R.id.textView_info)         TextView tvInfo;
    @Bind(R.id.textView_tag)          TextView tvTag;
    @Bind(R.id.imageView_check)         View check;
    @Bind(R.id.textView_tips)         TextView tvTips;
    KTopicChannel boundChannel;


    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
