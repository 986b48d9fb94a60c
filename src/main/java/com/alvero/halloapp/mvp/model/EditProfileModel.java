/*
 * Performs the profile save and account-binding requests for the edit-profile screen and reports
 * each outcome to a contract listener that must be set beforehand. The save goes through the
 * callback-based APIUtils helper. The bind goes through the Retrofit ApiService with BaseObserver,
 * and the bind confirmation goes through APIUtils again once the user picks an option in a dialog.
 * Each success rebuilds a User from the response JSON and stores it, with any tokens, in
 * AppManager before the listener is told. A bind result with status 0 and no account info goes
 * back to the listener through onBindFail.
 */
package com.alvero.halloapp.mvp.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.alvero.halloapp.Listener.APIListener;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.APIUtils;
import com.alvero.halloapp.Utils.DeviceUtils;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.mvp.bean.result.BindUser;
import com.alvero.halloapp.mvp.contract.EditProfileContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditProfileModel {

    /**
     * Must be set through setListener before any request runs, because every callback dereferences
     * it without a null check.
     */
    private EditProfileContract.getData listener;

    public void setListener(EditProfileContract.getData listener) {
        this.listener = listener;
    }

    /**
     * The map holds the edited profile fields and goes straight to APIUtils; the context is used
     * only for the fallback failure text.
     */
    public void saveProfile(Map<String, Object> map, Context context) {
        APIUtils.updateUserInfo(map, new APIListener() {
            @Override
            public void onSuccess(JSONObject object) {

                // The response JSON is the updated user. It is persisted, pushed into the
                // RongCloud user cache and made the current user before the screen is told, so
                // anything the screen reloads sees the new values.
                User currentUser = User.buildWithJson(object);
                currentUser.update();
                // At the time we update nickname and avatar
                // we need to update value to RongCloud to make sense.
                RongCloudUtils.updateUserCache(currentUser);
                AppManager.updateCurrentUser(currentUser);
                AppManager.setCurrentUserId(currentUser.userId);

                listener.onSaveProFileSuccess();

            }

            @Override
            public void onFail(JSONObject object) {
                try {
                    // A response without a "message" key reports the generic request_fail text.
                    listener.onFail(object.optString("message", context.getString(R.string.request_fail)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error_code, String error) {
                // Transport errors pass the helper's own error text through unchanged, unlike
                // onFail, which uses the response's message.
                listener.onFail(error);
            }
        });
    }

    /**
     * Posts the bind request through Retrofit. The outcome depends on which fields the BindUser
     * result carries, not only on the server's success flag.
     */
    public void bindUser(Map<String, Object> map, Context context) {
        RetrofitFactory.getInstance()
                .bindFaceBook(map)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<BindUser>(context) {
                    @Override
                    protected void onHandleSuccess(BindUser bindUser) {
                        // Account info present means the bind produced a login. It is serialised
                        // with Gson and parsed back into a JSONObject, so the same
                        // JSONObject-based User.buildWithJson used elsewhere in this class can
                        // read it.
                        if (bindUser.getExt_user_info() != null) {
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(bindUser.getExt_user_info());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(jsonString);

                                User currentUser = User.buildWithJson(jsonObject);

                                // user_token, expired_time and im_user_token must all be present.
                                // A missing key throws, and onFail is reported instead of
                                // onBindSuccess.
                                String tempUserToken = jsonObject.getString("user_token");
                                long expiredTime = jsonObject.getLong("expired_time");

                                // All three keys are read before anything is written, so a missing
                                // one leaves the token caches untouched.
                                AppManager.writeRongTokenToCache(jsonObject.getString("im_user_token"));

                                // The user token is stored with its expiry and the new user's id,
                                // and the current user is replaced only after both tokens are
                                // cached.
                                AppManager.writeUserTokenToCache(tempUserToken, expiredTime, currentUser.userId);
                                // save current user and its id
                                AppManager.updateCurrentUser(currentUser);

                                Bundle bundle = new Bundle();
                                bundle.putString("sign_up_method", "");
                                // Logs a Firebase login event with an empty sign_up_method, the
                                // same event the confirm flow logs.
                                FirebaseStat.logEvent("login", bundle);

                                listener.onBindSuccess();
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFail(context.getString(R.string.request_fail));
                            }
                        } else if (bindUser.getStatus() == 0) {
                            // Status 0 without account info hands the whole result to onBindFail.
                            // Any other status without account info triggers no listener callback.
                            listener.onBindFail(bindUser);
                        }
                    }

                    @Override
                    protected void onHandleError(int code, String message) {
                        super.onHandleError(code, message);
                        // Server-reported failures; transport and parse errors come through onError.
                        listener.onFail(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the base logging, then reports the generic request_fail text
                        // rather than the exception's own message.
                        super.onError(e);
                        listener.onFail(context.getString(R.string.request_fail));
                    }
                });
    }

    /**
     * Shows a single-choice dialog, with -1 leaving no item preselected. Its first two items each
     * send a bind confirmation with a different bind_type for the same device and Facebook account
     * type; the third only closes the dialog.
     */
    public void bindUserConfirm(BindUser bindUser, final Context context) {
        new MaterialDialog.Builder(context)
                .items(context.getString(R.string.user_new_account), context.getString(R.string.recover_old_account), context.getString(R.string.cancel))
                .positiveText(context.getString(R.string.confirm))
                .negativeText(context.getString(R.string.cancel))
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the chosen item's index: 0 is user_new_account, 1 is
                        // recover_old_account and 2 is cancel, matching the order given to
                        // items().
                        switch (which) {
                            case 0:
                                Map<String, Object> keepSameUser = new HashMap<>();
                                // The user_new_account item sends bind_type 2.
                                keepSameUser.put("bind_type", 2);
                                // ext_uuid is the device entry of DeviceUtils' device info map,
                                // the same value both choices send.
                                keepSameUser.put("ext_uuid", DeviceUtils.getDeviceInfo(context).get("device"));
                                keepSameUser.put("ext_type", Constant.ExtAccountType.Facebook);
                                APIUtils.userBindConfirm(keepSameUser, new APIListener() {
                                    @Override
                                    public void onSuccess(JSONObject object) {
                                        // The three token fields are read before any state
                                        // changes. A missing key therefore skips every cache write
                                        // and reports the literal text "fail" rather than
                                        // request_fail.
                                        try {
                                            String tempUserToken = object.getString("user_token");
                                            long expiredTime = object.getLong("expired_time");
                                            String rongCloudToken = object.getString("im_user_token");

                                            User currentUser = User.buildWithJson(object);

                                            // Unlike the bind flow, the current user is replaced
                                            // before the tokens are written.
                                            AppManager.updateCurrentUser(currentUser);
                                            AppManager.writeUserTokenToCache(tempUserToken, expiredTime, currentUser.userId);
                                            AppManager.writeRongTokenToCache(rongCloudToken);
//                                            在click user_new_account 里，firebase加入这一段 logevent login
                                            Bundle bundle = new Bundle();
                                            bundle.putString("sign_up_method", "");
                                            FirebaseStat.logEvent("login", bundle);

                                            listener.onuBindConfirmSuccess();
                                        } catch (Exception e) {
                                            listener.onFail("fail");
                                        }
                                    }

                                    @Override
                                    public void onFail(JSONObject object) {
                                        // Server failures and transport errors both collapse to
                                        // the generic request_fail text; the response's own
                                        // message is not passed on.
                                        listener.onFail(context.getString(R.string.request_fail));
                                    }

                                    @Override
                                    public void onError(String error_code, String error) {
                                        listener.onFail(context.getString(R.string.request_fail));
                                    }
                                });

                                break;
                            case 1:
                                Map<String, Object> deleteUser = new HashMap<>();
                                // The recover_old_account item sends bind_type 1; the rest of the
                                // request and its handling match the first choice.
                                deleteUser.put("bind_type", 1);
                                deleteUser.put("ext_uuid", DeviceUtils.getDeviceInfo(context).get("device"));
                                deleteUser.put("ext_type", Constant.ExtAccountType.Facebook);
                                APIUtils.userBindConfirm(deleteUser, new APIListener() {
                                    @Override
                                    public void onSuccess(JSONObject object) {
                                        try {
                                            String tempUserToken = object.getString("user_token");
                                            long expiredTime = object.getLong("expired_time");
                                            String rongCloudToken = object.getString("im_user_token");

                                            User currentUser = User.buildWithJson(object);

                                            AppManager.updateCurrentUser(currentUser);
                                            AppManager.writeUserTokenToCache(tempUserToken, expiredTime, currentUser.userId);
                                            AppManager.writeRongTokenToCache(rongCloudToken);

                                            Bundle bundle = new Bundle();
                                            bundle.putString("sign_up_method", "");
                                            FirebaseStat.logEvent("login", bundle);

                                            listener.onuBindConfirmSuccess();
                                        } catch (Exception e) {
                                            listener.onFail("fail");
                                        }
                                    }

                                    @Override
                                    public void onFail(JSONObject object) {
                                        listener.onFail(context.getString(R.string.request_fail));
                                    }

                                    @Override
                                    public void onError(String error_code, String error) {
                                        listener.onFail(context.getString(R.string.request_fail));
                                    }
                                });
                                break;
                            case 2:
                                // Cancel only dismisses the dialog; no request is sent.
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                })
                .show();
    }

}
