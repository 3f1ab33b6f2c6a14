/*
 * Shows a list of sites passed in the intent. With Type 0, which is also the default when that
 * extra is missing, a tap returns the chosen SiteBean to the caller as the activity result. With
 * any other Type, a tap logs in directly through the presenter, using the account and password
 * taken from the intent.
 */
package com.velbevio.login.features.login;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.cydavio.library.mvp.BaseMvpActivity;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.commonbusiness.feautre.adapter.SiteAdapter;
import com.velbevio.login.R;
import com.velbevio.login.features.login.contract.SiteSelectListContract;
import com.velbevio.login.features.login.presenter.SiteSelectListPresenter;

import java.util.ArrayList;

public class SiteSelectListActivity extends BaseMvpActivity<SiteSelectListContract.View, SiteSelectListContract.Presenter> implements SiteSelectListContract.View {

    private ArrayList<SiteBean> siteList;

    private ListView listView;

    private SiteAdapter siteAdapter;

    private int Type;

    private String account;

    private String password;

    private ArrayList<SiteBean> list = new ArrayList<>();

    @Override
    @NonNull
    public SiteSelectListContract.Presenter createPresenter() {
        return new SiteSelectListPresenter();
    }

    @Override
    public void initVariable() {
        // Callers must supply extra:site_list, since addAll on a null list throws a
        // NullPointerException.
        this.siteList = getIntent().getParcelableArrayListExtra("extra:site_list");
        list.addAll(siteList);
        // The layout must already be inflated when this runs, because initView uses this reference
        // directly.
        this.listView = (ListView) findViewById(R.id.list_view);
        this.Type = getIntent().getIntExtra("Type", 0);
        this.account = getIntent().getStringExtra("ACCOUNT");
        this.password = getIntent().getStringExtra("PASSWROD");
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvity_site_select_list;
    }

    @Override
    public void initView() {
        siteAdapter = new SiteAdapter(this);
        listView.setAdapter(siteAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (Type == 0) {
                // The item is read through the parent adapter, so it comes from the list handed to
                // setDataSource.
                SiteBean siteBean = (SiteBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("extra:site_item", siteBean);
                this.setResult(RESULT_OK, intent);
                this.finish();
            } else {
                SiteBean siteBean = (SiteBean) parent.getItemAtPosition(position);
                getPresenter().doLogin(siteBean, account, password);
            }
        });
        // The adapter receives the activity's own list, filled from the intent's list, not the
        // intent's list itself.
        siteAdapter.setDataSource(list);
    }

    @Override
    public void initData() {
    }


}
