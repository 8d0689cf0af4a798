/*
 * Shows a two-column grid of topic channels for starting a new topic. It fills the grid from the
 * locally stored channel list, then replaces it with the server's list once an async API call
 * returns, keeping only channels whose create settings are enabled. Tapping a channel picture
 * either opens the topic-creation screen, first showing a guide dialog when the stored per-channel
 * flag asks for it, or shows a toast explaining why the channel can't be used. Each way out hides
 * the fragment with a state-loss-tolerant transaction rather than removing it, so the instance
 * stays attached and refresh() can reload it.
 */
package com.evtelio.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.CreateTopicActivity;
import com.evtelio.android.adapter.CreateTopicChannelAdapter;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KindBar;
import com.evtelio.android.widget.RecyclerView.KRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateTopicChannelFragment extends Fragment {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.kindbar)
    KindBar kindBar;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private CreateTopicChannelAdapter adapter;
    /**
     * Filled from arguments or saved state in onCreate; in this class it is only checked for null.
     */
    private ArrayList<KTopicChannel> channels;

    /**
     * Arguments are attached only for a non-null list, so with null getArguments() stays null and
     * onCreate falls back to the saved state.
     */
    public static CreateTopicChannelFragment newInstance(ArrayList<KTopicChannel> channels) {
        CreateTopicChannelFragment fragment = new CreateTopicChannelFragment();
        if (null != channels) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(KTopicChannel.class.getSimpleName(), channels);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence; savedInstanceState is read only when the fragment was created
        // without arguments.
        Bundle bundle = savedInstanceState;
        if (getArguments() != null) {
            bundle = getArguments();
        }
        if (bundle != null && bundle.containsKey(KTopicChannel.class.getSimpleName())) {
            channels = bundle
                    .getParcelableArrayList(KTopicChannel.class.getSimpleName());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_topic_channel, null);
        // Binding happens here, before onViewCreated, because everything there uses toolbar,
        // kindBar and recyclerView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run after binding, since it dereferences kindBar.
        initKindbar();
        adapter = new CreateTopicChannelAdapter(getActivity());
        adapter.setOnItemClickListener(mOnItemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // With channels supplied, the grid is seeded with the stored list; loadTopicChanelList
        // below clears and re-adds that same stored list straight away.
        if (null != channels) {
            ArrayList<KTopicChannel> localChannels = UserKeeper.readTopicChannelList();
            adapter.addAll(localChannels);
        }
        loadTopicChanelList();
        // Tapping the grid's own background hides the fragment, just like the close action.
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .hide(CreateTopicChannelFragment.this).commitAllowingStateLoss();
            }
        });
    }

    private void initKindbar() {
        kindBar.setTitle("选择一个频道");
        kindBar.setRightActionIcon(R.drawable.ic_action_close);
        // Icon 0 together with the disabled left action leaves only the close action on the right.
        kindBar.setLeftActionIcon(0);
        kindBar.setLeftActionEnable(false);
        kindBar.setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .hide(CreateTopicChannelFragment.this).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Shows the stored list at once, then asks the server through KApi. On success the grid is
     * cleared and refilled with the server channels; on error the stored list stays. Each result
     * map is turned back into JSON by Gson and parsed as a KTopicChannel. A channel is kept only
     * if it has create settings with createEnable equal to 1. For example, three entries with
     * createEnable 1, createEnable 0 and no create block leave one channel shown.
     */
    public void loadTopicChanelList() {
        ArrayList<KTopicChannel> localChannels = UserKeeper.readTopicChannelList();
        adapter.clear();
        adapter.addAll(localChannels);
        KApi.callApi("topicChannelList", null, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (null == e) {
                    // The callback result is cast unchecked to a list of maps, so any other
                    // response shape fails here.
                    ArrayList<HashMap> result = (ArrayList<HashMap>) o;
                    ArrayList<KTopicChannel> channels = new ArrayList<KTopicChannel>();
                    for (HashMap r : result) {
                        Gson gson = new Gson();
                        KTopicChannel channel = gson.fromJson(gson.toJson(r), KTopicChannel.class);
                        if (channel.getCreate() != null) {
                            if (channel.getCreate().getCreateEnable() == 1) {
                                channels.add(channel);
                            }
                        }
                    }
                    adapter.clear();
                    adapter.addAll(channels);
                }

            }
        });
    }

    /**
     * The dialog can't be cancelled, so the user must press the button. That stores a flag for the
     * channel id, redraws the grid, opens the creation screen and hides this fragment, in that
     * order.
     */
    private void showCreateWithChannelDialog(final KTopicChannel channel) {
        new AlertDialog.Builder(getActivity()).setMessage(channel.getGuideTextAndroid()).setCancelable(false)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UserKeeper.keepShowCreateTopicWithChannel(channel.getChannelId());
                        adapter.notifyDataSetChanged();
                        CreateTopicActivity.start(getActivity(), channel);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .hide(CreateTopicChannelFragment.this).commitAllowingStateLoss();
                    }
                }).show();
    }

    /**
     * Only clicks whose view is the picture pick a channel; a click on any other view id just
     * hides the fragment.
     */
    private KRecyclerViewAdapter.OnItemClickListener mOnItemClickListener = new KRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.imageView_picture:
                    KTopicChannel channel = (KTopicChannel) adapter.getItem(position);
                    if (channel.canCreate()) {
                        // When the stored flag for this channel id is true, the guide dialog comes
                        // first. Otherwise the creation screen opens directly and the fragment
                        // hides.
                        if (UserKeeper.readShowCreateTopicWithChannel(channel.getChannelId())) {
                            showCreateWithChannelDialog(channel);
                        } else {
                            CreateTopicActivity.start(getActivity(), channel);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .hide(CreateTopicChannelFragment.this).commitAllowingStateLoss();
                        }
                    } else {
                        // Compatible channels show their own warning text; others show a generic
                        // string resource.
                        if (channel.isCompatibility()){
                            KToast.showToastText(getActivity(), channel.getCreateWarnningText(), 999);
                        }else{
                            KToast.showToastText(getActivity(), R.string.error_channel_not_compatibility, 999);
                        }
                        // The failing path also records the channel id and redraws the grid, just
                        // as the dialog does.
                        UserKeeper.keepShowCreateTopicWithChannel(channel.getChannelId());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .hide(CreateTopicChannelFragment.this).commitAllowingStateLoss();
                    break;
            }
        }
    };


    /**
     * Redraws current items first, then reloads the stored and server lists.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        loadTopicChanelList();
    }
}
