package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.adapter.LikeUsersAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.AutoLoadGridView;
import com.evtelio.android.widget.KToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 喜欢这个话题的人
 */
public class LikeActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private KTopic mTopic;
    private LikeUsersAdapter adapter;
    private int page = 1;
    private boolean isLoading = false;
    private boolean isOver = false;

    public static void start(Context context, KTopic topic) {
        Intent intent = new Intent(context, LikeActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mTopic = bundle.getParcelable(KTopic.class.getSimpleName());
        setTitle("喜欢的人");

        AutoLoadGridView gridView = new AutoLoadGridView(this);
        gridView.setNumColumns(4);
        adapter = new LikeUsersAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalActivity.start(LikeActivity.this, adapter.getItem(position));
            }
        });
        gridView.setEndlessListener(new EndlessListener() {
            @Override
            public void onLoadMore() {
                loadLikeUsers();
            }
        });
        setContentView(gridView);
        loadLikeUsers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KTopic.class.getSimpleName(), mTopic);
        super.onSaveInstanceState(outState);
    }

    private void loadLikeUsers() {
        if (isLoading || isOver) return;
        isLoading = true;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("topicId", mTopic.getObjectId());
        params.put("page", page);
        params.put("size", PAGE_SIZE);
        KApi.callApi("topicLikeUserList", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                isLoading = false;
                if (e == null) {
                    page++;
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) o;
                    if (list.size() < PAGE_SIZE) {
                        isOver = true;
                    }
                    for (HashMap<String, Object> map : list) {
                        KUser user = new KUser();
                        AVUtils.copyPropertiesFromMapToAVObject(map, user);
                        adapter.add(user);
                    }
                } else {
                    KToast.showToastText(LikeActivity.this, e.getMessage(), 999);
                }
            }
        });
    }
}
