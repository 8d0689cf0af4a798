package com.evtelio.android.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class KINDCard$ExtGroupContainer$$ViewBinder<T extends KINDCard.ExtGroupContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_age_tag, "field 'tvGroupAgeTag'");
    target.tvGroupAgeTag = finder.castView(view, R.id.textView_age_tag, "field 'tvGroupAgeTag'");
    view = finder.findRequiredView(source, R.id.textView_gender_tag, "field 'tvGroupGenderTag'");
    target.tvGroupGenderTag = finder.castView(view, R.id.textView_gender_tag, "field 'tvGroupGenderTag'");
    view = finder.findRequiredView(source, R.id.textView_city_name, "field 'tvGroupCityName'");
    target.tvGroupCityName = finder.castView(view, R.id.textView_city_name, "field 'tvGroupCityName'");
    view = finder.findRequiredView(source, R.id.textView_info, "field 'tvGroupInfo'");
    target.tvGroupInfo = finder.castView(view, R.id.textView_info, "field 'tvGroupInfo'");
    view = finder.findRequiredView(source, R.id.imageView_mask, "field 'ivMemberMask'");
    target.ivMemberMask = finder.castView(view, R.id.imageView_mask, "field 'ivMemberMask'");
    view = finder.findRequiredView(source, R.id.textView_member_count, "field 'tvGroupMemberCount'");
    target.tvGroupMemberCount = finder.castView(view, R.id.textView_member_count, "field 'tvGroupMemberCount'");
    int[] ids = {R.id.imageView_member_1, R.id.imageView_member_2, R.id.imageView_member_3,
        R.id.imageView_member_4, R.id.imageView_member_5, R.id.imageView_member_6};
    for (int id : ids) {
      view = finder.findRequiredView(source, id, "method 'onHoldMemberClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHoldMemberClick(p0);
        }
      });
    }
    target.groupMembers = ButterKnife.Finder.listOf(
        finder.<CircleImageView>findRequiredView(source, R.id.imageView_member_1, "field 'groupMembers'"),
        finder.<CircleImageView>findRequiredView(source, R.id.imageView_member_2, "field 'groupMembers'"),
        finder.<CircleImageView>findRequiredView(source, R.id.imageView_member_3, "field 'groupMembers'"),
        finder.<CircleImageView>findRequiredView(source, R.id.imageView_member_4, "field 'groupMembers'"),
        finder.<CircleImageView>findRequiredView(source, R.id.imageView_member_5, "field 'groupMembers'"),
        finder.<CircleImageView>findRequiredView(source, R.id.imageView_member_6, "field 'groupMembers'")
    );
  }

  @Override public void unbind(T target) {
    target.tvGroupAgeTag = null;
    target.tvGroupGenderTag = null;
    target.tvGroupCityName = null;
    target.tvGroupInfo = null;
    target.ivMemberMask = null;
    target.tvGroupMemberCount = null;
    target.groupMembers = null;
  }
}
