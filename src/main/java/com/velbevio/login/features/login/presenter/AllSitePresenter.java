/*
 * Loads the list of sites from the server, turns it into SortModel items and hands them to the
 * view, then filters that list on request. One AllSiteModel instance does both the conversion and
 * the filtering, and getSortSourceList reads its list back, so all three methods work through the
 * same model.
 */
package com.velbevio.login.features.login.presenter;

import com.cydavio.library.mvp.RxPresenter;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.bean.BaseBean;
import com.velbevio.commonbusiness.common.bean.SortModel;
import com.velbevio.login.features.login.contract.AllSiteContract;
import com.velbevio.login.features.login.model.AllSiteModel;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class AllSitePresenter extends RxPresenter<AllSiteContract.View> implements AllSiteContract.Presenter {

    /**
     * One model for the presenter's lifetime, used by getSite, filterData and getSortSourceList
     * alike.
     */
    private AllSiteModel allSiteModel = new AllSiteModel();

    @Override
    public void getSite() {
        // The loading dialog shows on subscribe and is closed on completion, on termination and
        // again in the success handler, so an error also closes it through doOnTerminate.
        addDisposable(Api.registerGetSite()
                .doOnSubscribe((Disposable disposable) -> {
                    getView().showLoadingDialog();
                })
                .map(BaseBean::getInfo)
                //数据模型转换
                .map(bean -> allSiteModel.mapperData(bean))
                .doOnComplete(() -> {
                    getView().dissmissLoadingDialog();
                })
                .doOnTerminate(() -> {
                    getView().dissmissLoadingDialog();
                })
                .subscribe((List<SortModel> bean) -> {
                    getView().dissmissLoadingDialog();
                    //初始化ui
                    getView().setSortView(bean);
                }, (Throwable e) -> {

                }));


    }

    @Override
    public void filterData(String filterStr) {
        addDisposable(allSiteModel.filterDataByFilterStr(filterStr)
                .doOnSubscribe((Disposable disposable) -> {
                    addDisposable(disposable);
                })
                .doOnNext(bean -> {
                    // Each filtered list goes to updateSortView as it arrives; the subscriber
                    // callbacks themselves are empty.
                    getView().updateSortView(bean);
                })
                .subscribe((List<SortModel> bean) -> {

                }, (Throwable e) -> {

                }));
    }

    @Override
    public List<SortModel> getSortSourceList() {
        return allSiteModel.getSortModelList();
    }


}
