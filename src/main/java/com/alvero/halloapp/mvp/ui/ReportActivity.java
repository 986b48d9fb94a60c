/*
 * Lets the user report another user by picking one of five reasons from a single-choice list, with
 * optional free text. The submit menu item calls the presenter's sendReport with this view. The
 * contract reads the chosen reason, the trimmed text and the reported user id back through
 * getContentType, getContent and getReportedUserId. Reason 5 needs non-empty text before sending.
 * onReportSuccess shows a toast and closes the screen.
 */
package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.bean.ReportShow;
import com.alvero.halloapp.mvp.contract.ReportContract;
import com.alvero.halloapp.mvp.presenter.ReportPresenter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity<ReportPresenter, ReportContract.View> implements ReportContract.View {

    /**
     * Reason options built in initData and shown by the list adapter; their selected flags drive
     * the check icons.
     */
    private List<ReportShow> reportShowList = new ArrayList<>();
    /**
     * Starts at 1 to match the first option, which is built already selected.
     */
    private int reportType = 1;
    private RecyclerView recyclerView_report;
    private EditText edit_reason;
    private MenuItem submitButton;
    private ReportPresenter reportPresenter;

    private String userId;

    @Override
    protected ReportPresenter CreatePresenter() {
        return new ReportPresenter();
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    protected void initData(Bundle savedInstanceState ) {
        // The reported user's id, returned to the contract through getReportedUserId.
        userId = savedInstanceState.getString("userId");

        ReportShow reportShow1 = new ReportShow(getString(R.string.harassment), 1, true);
        ReportShow reportShow2 = new ReportShow(getString(R.string.personal_attacks), 2, false);
        ReportShow reportShow3 = new ReportShow(getString(R.string.cheating_in_game), 3, false);
        ReportShow reportShow4 = new ReportShow(getString(R.string.send_advertisement), 4, false);
        ReportShow reportShow5 = new ReportShow(getString(R.string.other), 5, false);

        reportShowList.add(reportShow1);
        reportShowList.add(reportShow2);
        reportShowList.add(reportShow3);
        reportShowList.add(reportShow4);
        reportShowList.add(reportShow5);

        reportPresenter = getPresenter();

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_re_port;
    }

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.report));
        setNeedBackButton(true);
        recyclerView_report = (RecyclerView) findViewById(R.id.recyclerView_report);
        edit_reason = (EditText) findViewById(R.id.edit_reason);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_report.setLayoutManager(linearLayoutManager);
        // The adapter shares reportShowList, so changing selected flags and then calling
        // notifyDataSetChanged redraws the check icons.
        recyclerView_report.setAdapter(new CommonAdapter<ReportShow>(this, R.layout.item_check, reportShowList) {
            @Override
            protected void convert(ViewHolder viewHolder, final ReportShow reportShow, int i) {
                viewHolder.setText(R.id.content, reportShow.getName());

                // Both branches set an icon because recycled rows would otherwise keep the
                // previous row's state.
                if (reportShow.isSelected()) {
                    viewHolder.setImageResource(R.id.img_check, R.drawable.checked);
                } else {
                    viewHolder.setImageResource(R.id.img_check, R.drawable.check);
                }

                viewHolder.getView(R.id.checkView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every flag before setting the tapped one keeps exactly one
                        // reason selected. The tapped reason's type becomes what getContentType
                        // returns.
                        for (ReportShow item : reportShowList) {
                            item.setSelected(false);
                        }
                        reportShow.setSelected(true);
                        reportType = reportShow.getContentType();
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public Context getContext() {
        return ReportActivity.this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        // Holds the first item of the report menu.
        submitButton = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // app icon in action bar clicked; go home
            ReportActivity.this.onBackPressed();
            return true;
        } else if ( id == R.id.submit) {
            // Content type 5 requires text. Input of "   " trims to an empty string of length 0,
            // so a toast is shown and nothing is sent.
            if (getContentType() == 5 ) {
                if (getContent().length() < 1) {
                    HalloToastUtils.showNormalToast(ReportActivity.this, "Content is can't be Empty");
                }
                else {
                    reportPresenter.sendReport(this);
                }
            }
            else {
                reportPresenter.sendReport(this);
            }
            // Returning true marks the submit tap as handled, whether or not a report was sent.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getContentType() {
        return reportType;
    }

    @Override
    public String getContent() {
        // The text is trimmed, so whitespace-only input counts as empty.
        return edit_reason.getText().toString().trim();
    }

    @Override
    public String getReportedUserId() {
        return userId;
    }

    @Override
    public void onReportSuccess() {
        HalloToastUtils.showNormalToast(this, "Reported");
        finish();
    }
}
