/*
 * Drives the profile-editing screen: it collects the changed fields from the view into a request
 * map for EditProfileModel, and it runs a Facebook login whose account data goes to the model as a
 * bind request. The model reports back through the getData callbacks this presenter implements,
 * and init registers them. init must run before any other method, because it also caches the view.
 * A failed bind leads straight into bindConfirm with the returned BindUser, and the confirm result
 * reaches the view through onuBindConfirmSuccess.
 */
package com.alvero.halloapp.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.alvero.halloapp.Dialog.LoginDialog;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.bean.result.BindUser;
import com.alvero.halloapp.mvp.contract.EditProfileContract;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.model.EditProfileModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditProFilePresenter extends BasePresenter<EditProfileContract.View>
        implements EditProfileContract.Presenter, EditProfileContract.getData {
    private EditProfileContract.View view;
    /**
     * Created with the presenter; init sets its listener to this presenter, so model results come
     * back through the callbacks below.
     */
    private EditProfileModel model = new EditProfileModel();

    @Override
    public void init() {
        view = getMvpView();
        model.setListener(this);
    }

    @Override
    public void onSaveProFileSuccess() {
        // Pairs with showLoading in saveProfile; onFail hides the indicator as well, so a save
        // ends with it off either way.
        view.hideLoading();
        view.onAllSuccess();
    }

    @Override
    public void onBindSuccess() {
        view.onBindSuccess();

    }

    @Override
    public void onBindFail(BindUser bindUser) {
        // A failed bind is not shown as an error: the BindUser from the model is sent straight
        // back as a confirm request.
        bindConfirm(bindUser);
    }

    @Override
    public void onuBindConfirmSuccess() {
        view.onBondConfirmSuccess();
    }

    @Override
    public void onFail(String msg) {
        view.hideLoading();
        view.showFailureMessage(msg);
    }

    @Override
    public void saveProfile() {
        // Only fields that hold a value go into the map, so a save with nothing changed still
        // sends an empty map. For example, nickname "Ann" with an empty gender gives a map with
        // only nickname.
        view.showLoading();
        Map<String, Object> map = new HashMap<>();
        //修改昵称
        if (view.getNickName() != null && !view.getNickName().equals("")) {
            map.put("nickname", view.getNickName());

        }
        //修改性别
        if (view.getGender() != null && !view.getGender().equals("")) {
            map.put("gender", view.getGender());

        }
        //修改头像
        if (view.getAvatar() != null) {
            // The avatar is added whenever it is non-null, without the empty-string check the
            // other fields get.
            map.put("avatar", view.getAvatar());

        }
        //修改年龄
        if (view.getAge() != null && !view.getAge().equals("")) {
            // The age value is sent under the server key birthday.
            map.put("birthday", view.getAge());

        }
        // Uses the cached view's context; the result comes back through onSaveProFileSuccess or
        // onFail.
        model.saveProfile(map, view.getContext());
    }

    @Override
    public void bindFaceBook() {

    }

    @Override
    public void loginFaceBook(CallbackManager callbackManager, final Context context) {
        // A new dialog is built on each call, and its Facebook callbacks carry the rest of the
        // flow.
        final LoginDialog dialog = new LoginDialog(context);
        dialog.setFacebookCallbackListener(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The dialog closes first. User info is then fetched whether or not loginResult is
                // null, because the fetch reads AccessToken.getCurrentAccessToken() rather than
                // the result.
                dialog.dismiss();
                String error = "Facebook has logged in";
                if (loginResult == null) {
                    HalloLogUtils.e(error);
                } else {
                    HalloLogUtils.e("Facebook login success");
                }
                fetchFacebookUserInfo();
            }

            @Override
            public void onCancel() {
                HalloLogUtils.e("Facebook login cancel");
                // A cancelled login only shows a toast, and no bind request follows.
                HalloToastUtils.showNormalToast(context, R.string.signin_cancelled);
            }

            @Override
            public void onError(FacebookException e) {
                HalloLogUtils.e("Facebook login cancel " + e.toString());
                // The toast text is the localized signin_failed string with the exception's
                // message appended.
                HalloToastUtils.showNormalToast(context, context.getString(R.string.signin_failed) + e.getLocalizedMessage());
            }
        });
        dialog.show();
    }

    @Override
    public void bindConfirm(BindUser bindUser) {
        // Also reached from onBindFail; it reads the cached view's context, so init must already
        // have run.
        model.bindUserConfirm(bindUser, view.getContext());
    }

    private void fetchFacebookUserInfo() {
        // newMeRequest asks the Graph API for the current user with the current access token; the
        // fields parameter set below selects id, name and a 500x500 picture.
        GraphRequest graphRequest = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // getString throws JSONException when a field is missing; that lands
                            // in the catch below, and no bind request is made.
                            final String id = object.getString("id");
                            final String name = object.getString("name");
                            String url = object.getJSONObject("picture")
                                    .getJSONObject("data").getString("url");
                            Map<String, Object> map = new HashMap<>();
                            // Email and gender are fixed at an empty string and 0; only the id,
                            // name, avatar URL and token come from Facebook.
                            map.put("ext_type", Constant.ExtAccountType.Facebook);
                            map.put("ext_uuid", id);
                            map.put("ext_email", "");
                            map.put("ext_nickname", name);
                            map.put("ext_gender", 0);
                            map.put("ext_avatar_url", url);
                            map.put("ext_user_token", AccessToken.getCurrentAccessToken().getToken());
                            model.bindUser(map, view.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.width(500).height(500)");
        graphRequest.setParameters(parameters);
        // The request runs asynchronously, so onCompleted receives the response later and off this
        // call.
        graphRequest.executeAsync();

    }
}
