/*
 * Shows recent chat conversations in a horizontal list and handles taps on it. The click handler
 * treats positions 0 to 3 as fixed entries: position 0 opens user search, and positions 1 to 3
 * share the app's store link through one channel each and log a Firebase share event. From
 * position 4 onward each row maps to a conversation, which it opens as a private RongIM chat.
 * refreshConversationList fetches conversations from RongIM, wraps them as MyConversation and
 * hands the list to the adapter.
 */
package com.alvero.halloapp.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvero.halloapp.Activity.SearchUserActivity;
import com.alvero.halloapp.Adapter.ConversationAdapter;
import com.alvero.halloapp.Model.MyConversation;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.ShareUtils;
import com.alvero.halloapp.mvp.manager.Constant;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class RecentPlaymatesFragment extends Fragment{
    private RecyclerView playmateRecyclerView;
    private ConversationAdapter mAdapter;
    private View mainView;
    private List<MyConversation> conversationList;
    /**
     * Assigned after initListView returns, but only read inside the click handler, which cannot
     * fire before onCreateView has finished.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mainView = inflater.inflate(R.layout.fragment_recentplaymates,container,false);
        setUserVisibleHint(true);
        initListView();
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        return mainView;
    }

    private void initListView(){
        playmateRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerview_playmates);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        playmateRecyclerView.setLayoutManager(manager);
        // conversationList is still null here; the adapter first receives data through updateData
        // once refreshConversationList succeeds.
        mAdapter = new ConversationAdapter(getActivity(), conversationList);
        playmateRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new ConversationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Positions are offset by the four fixed leading entries, so a conversation index
                // is pos - 4.
                if(pos == 0){
                    Intent searchintent = new Intent(getActivity(), SearchUserActivity.class);
                    getActivity().startActivity(searchintent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                } else if(pos < 4){
                    String userContent = getResources().getString(R.string.share_string) + "https://play.google.com/store/apps/details?id=com.alvero.halloapp";
                    // Positions 1 to 3 always hit a case below, so the 0 default is never passed
                    // on.
                    int share_method_id = 0;
                    switch (pos){
                        case 1:
                            share_method_id = Constant.ShareTo.Facebook;
                            break;
                        case 2:
                            share_method_id = Constant.ShareTo.Whatsapp;
                            break;
                        case 3:
                            share_method_id = Constant.ShareTo.Sms;
                            break;
                        default:
                            break;
                    }
                    ShareUtils.shareTo(getActivity(), share_method_id, "https://play.google.com/store/apps/details?id=com.alvero.halloapp", userContent);
                    Bundle bundle = new Bundle();
                    // The content type is the numeric share channel id as a string, e.g. "3" if
                    // Constant.ShareTo.Sms is 3.
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, String.valueOf(share_method_id));
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE,bundle);
                } else {
                    // Example: pos 6 opens conversationList.get(2), the third conversation.
                    MyConversation conversation = conversationList.get(pos - 4);
                    String dstUserId = conversation.getTargetId();
                    String dstUserName = conversation.getConversationTitle();
                    RongIM.getInstance().startPrivateChat(getActivity(), dstUserId, dstUserName);
                    // Clears the unread count on the local copy only, then redraws the list so the
                    // row shows it.
                    conversation.setUnreadCount(0);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        playmateRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger drags, the parent is told not to intercept, so a scrolling parent
                // does not take over this list's horizontal swipe; any other action hands
                // interception back.
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // with it.
                return false;
            }
        });
        // Runs once per view creation; callers can invoke refreshConversationList again later to
        // reload.
        refreshConversationList();
    }
    public void refreshConversationList(){
        RongIM.getInstance().getConversationList(new io.rong.imlib.RongIMClient.ResultCallback<List<io.rong.imlib.model.Conversation>>() {
            @Override
            public void onSuccess(List<io.rong.imlib.model.Conversation> conversations) {
                // A null result keeps the previously shown list unchanged.
                if(conversations == null){
                    return;
                }
                // The new items are built first, so the shared list is only cleared and refilled
                // after conversion finishes.
                List<MyConversation> tmpConversation = new ArrayList<>();
                for(io.rong.imlib.model.Conversation conversation : conversations){
                    tmpConversation.add(new MyConversation(conversation));
                }

                // The same list object is reused across refreshes, so the list the click handler
                // indexes is the one last passed to updateData.
                if (conversationList == null) {
                    conversationList = new ArrayList<>();
                }else{
                    conversationList.clear();
                }

                conversationList.addAll(tmpConversation);
                mAdapter.updateData(conversationList);
                return;
            }

            @Override
            public void onError(io.rong.imlib.RongIMClient.ErrorCode e) {
                // Failures are only logged; the list keeps its previous contents.
                HalloLogUtils.e(e.getMessage());
                return;
            }
        });
    }
}
