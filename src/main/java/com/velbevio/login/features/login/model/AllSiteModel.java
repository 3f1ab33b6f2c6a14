/*
 * Turns site records into sort models tagged with the uppercase first letter of their pinyin
 * spelling, sorted by a pinyin comparator. The resulting list is kept as shared state.
 * filterDataByFilterStr reads that list, so mapperData or setSortModelList must run first.
 * Filtering runs on the io scheduler and delivers its result on the Android main thread.
 */
package com.velbevio.login.features.login.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.commonbusiness.common.CharacterParser;
import com.velbevio.commonbusiness.common.PinyinCompatator;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.commonbusiness.common.bean.SortModel;
import com.velbevio.login.features.login.contract.AllSiteContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllSiteModel implements AllSiteContract.Model {
    /**
     * Null until mapperData or the setter fills it; mapperData replaces it each time it runs.
     */
    List<SortModel> sortModelList;
    CharacterParser characterParser;
    PinyinCompatator pinyinComparator;

    public AllSiteModel() {

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinCompatator();
    }

    public List<SortModel> getSortModelList() {
        return sortModelList;
    }

    public void setSortModelList(List<SortModel> sortModelList) {
        this.sortModelList = sortModelList;
    }

    public List<SortModel> mapperData(List<SiteBean> filledData) {
        List<SortModel> list = new ArrayList<>();
        for (int i = 0; i < filledData.size(); i++) {
            SortModel sortModel = new SortModel();
            // If copying one record throws, the error is printed and the partly filled model still
            // goes on to the name checks.
            try {
                SiteBean siteBean = filledData.get(i);
                sortModel.setName(siteBean.getName());
                sortModel.setUnionId(siteBean.getUnionId());
                sortModel.setAppType(siteBean.getAppType());
                sortModel.setDomainName(siteBean.getDomainName());
                sortModel.setId(siteBean.getId());
                sortModel.setLoginBgFileId(siteBean.getLoginBgFileUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //汉字转换成拼音
            if(ObjectUtils.isEmpty(sortModel.getName())){
                // Records without a name, or whose spelling is empty, are left out of the list.
                continue;
            }
            String pinyin = characterParser.getSpelling(sortModel.getName());
            if (pinyin.length() <= 0) {
                continue;
            }
            // The first spelling character is uppercased: a spelling starting with 'b' gives "B",
            // and one starting with '3' gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            list.add(sortModel);

        }
        // Sorting happens once after all records are mapped, and the sorted list becomes the
        // stored list.
        Collections.sort(list, pinyinComparator);
        sortModelList = list;


        return list;
    }

    /**
     * 根据输入框中的值来过滤数据
     */
    public Observable<List<SortModel>> filterDataByFilterStr(final String filterStr) {
        return Observable.fromCallable(() -> {
                    List<SortModel> filteredList = new ArrayList<>();
                    // An empty filter returns the stored list itself, which the sort below then
                    // reorders in place.
                    if (TextUtils.isEmpty(filterStr)) {
                        filteredList = sortModelList;
                    } else {
                        filteredList.clear();
                        for (SortModel sortModel : sortModelList) {
                            String name = sortModel.getName();
                            // A site matches if its name contains the filter or its spelling
                            // starts with it; both tests are case-sensitive.
                            if (name.indexOf(filterStr) != -1 ||
                                    characterParser.getSpelling(name).startsWith(filterStr)) {
                                filteredList.add(sortModel);
                            }
                        }
                    }

        // 根据a-z进行排序
                    Collections.sort(filteredList, pinyinComparator);
                    return filteredList;
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
