/*
 * Binds the shared bridge handlers of BaseWebViewPresenter to the NextWVContract view.
 */
package com.ixnetec.witpark.features.main.presenter;

import com.ixnetec.witpark.features.main.contract.NextWVContract;

public class NextWebViewPresenter extends BaseWebViewPresenter<NextWVContract.View> implements NextWVContract.Presenter {
}
