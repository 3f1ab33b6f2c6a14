/*
 * Declares both sides of the site list screen: the presenter loads sites, filters them by a string
 * and exposes the sorted source list, and the view receives the full and filtered lists.
 */
package com.velbevio.login.features.login.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.commonbusiness.common.bean.SortModel;

import java.util.List;

/**
 * 全部站点逻辑接口定义
 */
public interface AllSiteContract {
    interface Model {
    }

    interface View extends BaseMvpView {
        void updateSortView(List<SortModel> filteredList);
        void setSortView(List<SortModel> sortModelList);
    }

    interface Presenter extends MvpPresenter<View> {
        List<SortModel> getSortSourceList();

        void getSite();

        void filterData(String filterStr);
    }
}
