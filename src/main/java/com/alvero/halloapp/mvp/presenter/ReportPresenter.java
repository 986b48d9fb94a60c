/*
 * Sends a user report straight to the API through RetrofitFactory, without a model class.
 * sendReport reads the reported user, the content type and the content from the view, sets type to
 * 1, and subscribes with a BaseObserver.
 */
package com.alvero.halloapp.mvp.presenter;

import android.content.Context;

import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.bean.result.BaseResult;
import com.alvero.halloapp.mvp.contract.ReportContract;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class ReportPresenter extends BasePresenter<ReportContract.View>
        implements ReportContract.Presenter, ReportContract.report {
    @Override
    public void sendReport(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("hash_id", getMvpView().getReportedUserId());
        map.put("type", 1);
        map.put("content_type", getMvpView().getContentType());
        map.put("content", getMvpView().getContent());

        // compose applies the shared RxSchedulers transformer before the subscription; the
        // observer gets the application context, not the context argument.
        RetrofitFactory.getInstance().report(map).compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<BaseResult>(HalloApplication.getIntance()) {
                    @Override
                    protected void onHandleSuccess(BaseResult baseResult) {
                        // Only status 1 counts as success here; any other status leads to no call
                        // to the view from this method.
                        if (baseResult.getStatus() == 1) {
                            getMvpView().onReportSuccess();
                        }
                    }
                });
    }
}
