/*
 * Lets the user type a keyword, sends it to the user search API and lists the returned users in a
 * RecyclerView; tapping a row opens HomePageActivity with that user's hash id as "userId". The
 * adapter and the search callback share the users list. Each successful response replaces the
 * list's contents and then notifies the adapter. The empty-state text shows only when a response
 * yields no users. The search button and the keyboard's search action both lead to search(). A
 * failed request leaves the previous results on screen and shows a toast.
 */
package com.alvero.halloapp.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Listener.APIListener;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.APIUtils;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds users by nickname or Hallo id through search/user ({"keyword"} in,
 * {"users":[{user_hash_id, nickname, avatar_url}]} out). A tap opens the user's page.
 */
public class SearchUserActivity extends BaseActivity {

    private EditText et_search;
    private TextView tv_empty;
    /**
     * The list is handed to the adapter by reference and is changed in place (clear, then add),
     * never reassigned, so the adapter always sees the current results.
     */
    private final List<JSONObject> users = new ArrayList<>();
    private CommonAdapter<JSONObject> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class is already restarting the app.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_search_user);
        setNeedBackButton(true);
        setActionBarTitle(getString(R.string.search_user));

        et_search = (EditText) findViewById(R.id.et_search);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        Button btn_search = (Button) findViewById(R.id.btn_search);
        RecyclerView rv_users = (RecyclerView) findViewById(R.id.rv_users);
        rv_users.setLayoutManager(new LinearLayoutManager(this));
        // Each row binds its nickname and avatar with optString, so a missing key gives an empty
        // string rather than an exception.
        adapter = new CommonAdapter<JSONObject>(this, R.layout.item_search_user, users) {
            @Override
            protected void convert(ViewHolder holder, final JSONObject user, int position) {
                holder.setText(R.id.tv_nickname, user.optString("nickname"));
                GlideApp.with(SearchUserActivity.this)
                        .load(user.optString("avatar_url"))
                        .placeholder(R.drawable.img_avatar_default)
                        .into((ImageView) holder.getView(R.id.iv_avatar));
                // The click listener is set again on every bind because rows are recycled, and it
                // captures the row's current user. A reused view therefore opens the page of the
                // user it now shows.
                holder.getConvertView().setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("userId", user.optString("user_hash_id"));
                        ActivitySkipUtil.skipAnotherActivity(SearchUserActivity.this, HomePageActivity.class, params);
                    }
                });
            }
        };
        rv_users.setAdapter(adapter);

        btn_search.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                search();
            }
        });
        // Returning true for IME_ACTION_SEARCH consumes that action; any other action returns
        // false so its default handling still runs.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Input of only whitespace trims to empty and is ignored: no dialog and no request, and
        // the list keeps its previous results.
        String keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The dialog opens before the request, and each of the three callbacks dismisses it first
        // thing.
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        APIUtils.searchUser(params, new APIListener() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoadingDialog();
                // Old results are cleared only on success, so a failed request leaves them
                // visible.
                users.clear();
                JSONArray array = result.optJSONArray("users");
                // If "users" is missing or not an array, array is null and the loop runs zero
                // times, giving an empty list. Entries that are not objects are skipped, so
                // [{...}, "x", {...}] yields two rows.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject user = array.optJSONObject(i);
                    if (user != null) {
                        users.add(user);
                    }
                }
                // Visibility follows the filtered list, so a response holding only non-object
                // entries also shows the empty text.
                tv_empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(JSONObject result) {
                dismissLoadingDialog();
                // This shows the server's "message" field; if that field is absent, optString
                // gives an empty string.
                HalloToastUtils.showNormalToast(SearchUserActivity.this, result.optString("message"));
            }

            @Override
            public void onError(String error_code, String error_msg) {
                dismissLoadingDialog();
                // Transport-level errors show a fixed string; error_code and error_msg are not
                // displayed.
                HalloToastUtils.showNormalToast(SearchUserActivity.this, R.string.request_fail);
            }
        });
    }
}
