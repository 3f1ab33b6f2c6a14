/*
 * Lists all sites alphabetically, with a side letter bar and a filter box. The presenter loads the
 * sites and calls setSortView to build the adapter, then calls updateSortView with filtered
 * results whenever the filter text changes. Picking a row copies that SortModel's fields into an
 * EventRegister with Type 1, posts it on the default EventBus and closes the screen.
 */
package com.velbevio.login.features.login;

import android.support.annotation.NonNull;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.widget.ClearEditText;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velbevio.commonbusiness.common.SideBar;
import com.velbevio.commonbusiness.common.bean.SortModel;
import com.velbevio.commonbusiness.common.event.EventRegister;
import com.velbevio.commonbusiness.feautre.adapter.SortAdapter;
import com.velbevio.login.R;
import com.velbevio.login.features.login.contract.AllSiteContract;
import com.velbevio.login.features.login.presenter.AllSitePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllSiteActivity extends BaseMvpActivity<AllSiteContract.View,AllSiteContract.Presenter> implements AllSiteContract.View {

    private ListView    sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;

    @Override
    @NonNull
    public AllSiteContract.Presenter createPresenter() {
        return new AllSitePresenter();
    }

    @Override
    public void initVariable() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_site_list;
    }

    @Override
    public void initView() {
        sideBar = (SideBar) this.findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // Touching a letter jumps the list to the first row of that section. Nothing happens while
        // the presenter's source list is empty, or when the adapter returns -1, meaning no row
        // starts with that letter.
        sideBar.setOnTouchingLetterChangedListener(s -> {
            if (ObjectUtils.isNotEmpty(getPresenter().getSortSourceList())) {
                // Only the first character of the touched label is used as the section key.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) this.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener((parent,view,position,id)->{
                EventRegister register = new EventRegister();
                register.name=((SortModel) adapter.getItem(position)).getName();
                register.unionId=((SortModel) adapter.getItem(position)).getUnionId();
                register.appType=((SortModel) adapter.getItem(position)).getAppType();
                register.id=((SortModel) adapter.getItem(position)).getId();
                register.domainName=((SortModel) adapter.getItem(position)).getDomainName();
                // Type is fixed to 1 for every pick made on this screen.
                register.Type=1;
                EventBus.getDefault().post(register);
            finish();
        });

        mClearEditText = (ClearEditText) this.findViewById(R.id.filter_edit);
        // skipInitialValue drops the text emitted on subscribe, so filtering runs only on real
        // edits, including clearing the box.
        RxTextView.textChanges(mClearEditText)
                .skipInitialValue()
                .doOnNext(text -> {
                    getPresenter().filterData(text.toString());
                })
                .subscribe();
    }

    @Override
    public void initData() {
        getPresenter().getSite();
    }

    @Override
    public void setSortView(List<SortModel> mSortList) {
        // A new adapter is created for each load, while filtering reuses it through
        // updateListView, so updateSortView relies on setSortView having run first.
        adapter = new SortAdapter(this, mSortList);
        sortListView.setAdapter(adapter);
    }


    @Override
    public void updateSortView(List<SortModel> filteredList) {
        adapter.updateListView(filteredList);
    }
}
