package com.evtelio.android.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.evtelio.android.R;
import com.evtelio.android.activity.TagTopicActivity;
import com.evtelio.android.adapter.TagAdapter;
import com.evtelio.android.model.KTag;
import com.evtelio.android.model.KTopicChannel;

import java.util.HashMap;
import java.util.List;

public  class PullDownWidget  extends FrameLayout {

	private Context context;
	private boolean expend = false;
	private HashMap<String, Object> params = new HashMap<String, Object>();
	private OnTopicFilterChangedListener mOnTopicTypeCheckedListener = null;
	private long updateTime = 0;
	private int  age;
	private TagAdapter   tagAdapter;
	
	private View       comfirm;
	private KSwitcher  ksTopicAge;
	private KSwitcher  ksTopicDistance;
	private ListView   lvTags;
	private TextView   tvAge;

	public interface OnTopicFilterChangedListener {
		public void onChannelChanged(KTopicChannel channel);
		public void onParamChanged(HashMap<String, Object> params);
	}

	public void setOnTopicFilterChangedListener(OnTopicFilterChangedListener onTopicFilterChangedListener) {
		mOnTopicTypeCheckedListener = onTopicFilterChangedListener;
	}
	
	public PullDownWidget(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public PullDownWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {

		View view = View.inflate(context, R.layout.widget_pull_down, null);
		addView(view);
		lvTags=(ListView) view.findViewById(R.id.listView);
		comfirm=view.findViewById(R.id.comfirm);
		ksTopicAge=(KSwitcher) view.findViewById(R.id.kswitcher_age);
		ksTopicDistance=(KSwitcher) view.findViewById(R.id.kswitcher_distance);
		tvAge=(TextView)view.findViewById(R.id.textView_age);
		
		comfirm.setOnClickListener(mOnClickListener);
		ksTopicAge.setKSwitcherListener(mOnAgeListener);
        ksTopicDistance.setKSwitcherListener(mOnDistanceListener);
		
        tagAdapter = new TagAdapter(context);
        tagAdapter.setPullDownMode(true);
        lvTags.setEmptyView(view.findViewById(R.id.progressBar));
        lvTags.setAdapter(tagAdapter);
        lvTags.setOnItemClickListener(mOnTagClickListener);
        lvTags.setDividerHeight(0);
        
        loadCacheTags();
        
        //初始化params
        params.put("minAge", "6");
        params.put("maxAge", "50");
        params.put("preference", "0");
	}
	
	public void refresh(){
		if (System.currentTimeMillis() - 1000 * 60 * 30 > updateTime) {
			updateTime = System.currentTimeMillis();
			AVQuery<KTag> query = AVQuery.getQuery(KTag.class);
			query.setPolicy(AVQuery.CachePolicy.NETWORK_ONLY);
			query.whereEqualTo("status", 0);
			//根据TopTime降序
			query.orderByDescending("topTime");
			query.whereEqualTo("type", 0);
			query.findInBackground(new FindCallback<KTag>() {
				@Override
				public void done(List<KTag> list, AVException e) {
					if (e == null) {
						tagAdapter.clear();
						for (int i = 0; i < list.size(); i++) {
							tagAdapter.add(list.get(i));
						}
					} else {
						e.printStackTrace();
						updateTime = 0;
                        KToast.showToastText(getContext(), e.getMessage()+" 错误码:"+e.getCode() ,999);
					}
				}
			});
		}
	}
	
	private void loadCacheTags() {
		AVQuery<KTag> query = AVQuery.getQuery(KTag.class);
		query.whereEqualTo("status", 0);
		query.orderByDescending("isTop");
		query.whereEqualTo("type", 0);
		query.setCachePolicy(AVQuery.CachePolicy.CACHE_ONLY);
		query.findInBackground(new FindCallback<KTag>() {
			@Override
			public void done(List<KTag> list, AVException e) {
				if (e == null) {
					tagAdapter.clear();
					for (int i = 0; i < list.size(); i++) {
						tagAdapter.add(list.get(i));
					}
				} else {
					refresh();
				}
			}
		});
	}
	
	private AdapterView.OnItemClickListener
	mOnTagClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TagTopicActivity.start(getContext(), ((KTag)tagAdapter.getItem(position)).getName());
			hide();
		} 
	};
	
	public OnClickListener
	mOnClickListener=new OnClickListener() {
		public void onClick(View view) {
			comfirm();
		} 
	};
	
	private KSwitcher.KSwitcherListener
	mOnAgeListener=new KSwitcher.KSwitcherListener() {
		public void onChanged(int status) {
			switch (status) {
			case 0:				
				params.put("minAge", "6");
		        params.put("maxAge", "50");
				break;
			case 1:
				params.put("minAge", age -3 < 0 ? 0 : age -3 + "");
				params.put("maxAge", age +3 + "");
				break;
			default:
				break;
		   }
			changeBottomButton(true);
		}
	};
	
	private KSwitcher.KSwitcherListener
	mOnDistanceListener=new KSwitcher.KSwitcherListener() {
		public void onChanged(int status) {
			switch (status) {
			case 0:
				params.put("preference", "0");
				break;
			case 1:
				params.put("preference", "1");
				break;
			default:
				break;
		    }
			changeBottomButton(true);
		}
	};
	
	private void changeBottomButton(boolean hasChanged){
		comfirm.setVisibility(hasChanged?VISIBLE:GONE);
	}
	
	public void setAge(int age){
		 this.age=age;
		 tvAge.setText("年龄-"+(age-3) +"~"+(age+3));
	}
	
	public void comfirm(){
		if (mOnTopicTypeCheckedListener != null) {
			mOnTopicTypeCheckedListener.onParamChanged(params);
		}
		hide();
	}

	public void show() {
		setVisibility(VISIBLE);	
		changeBottomButton(false);
		refresh();
		ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationY", new float[] { getHeight(), 0 }).setDuration(200);
		oa.setInterpolator(new AccelerateInterpolator());
		oa.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				setExpend(true);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {

			}
			
			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		oa.start();
	}

	public void hide() {
		ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationY", new float[] { 0,getHeight() });
		oa.setInterpolator(new AccelerateInterpolator());
		oa.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setExpend(false);
				setVisibility(INVISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		oa.setDuration(200).start();;
	}
	
	public void clearCheck() {
		if (tagAdapter != null) {
			tagAdapter.clearCheck();
		}
	}
	
	public void clearParams(){
		ksTopicAge.setKSwitcherListener(null);
        ksTopicDistance.setKSwitcherListener(null);
		ksTopicAge.left();
		ksTopicDistance.right();
		ksTopicAge.setKSwitcherListener(mOnAgeListener);
        ksTopicDistance.setKSwitcherListener(mOnDistanceListener);
		clearCheck();
		params.clear();
	}
	
	public boolean isExpend() {
		return expend;
	}

	public void setExpend(boolean expend) {
		this.expend = expend;
	}

}
