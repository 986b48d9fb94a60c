/*
 * Contract for reporting a user. The view supplies the reported user's id, a content type and the
 * content text, and is told on success. report.sendReport takes a Context to send it.
 */
package com.alvero.halloapp.mvp.contract;

import android.content.Context;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;

public interface ReportContract {
    interface Presenter extends MvpPresenter<View>{ }

    interface View extends MvpView{
        String getReportedUserId();
        int getContentType();
        String getContent();
        void onReportSuccess();
    }

    interface report{
        void sendReport(Context context);
    }
}
