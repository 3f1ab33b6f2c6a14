/*
 * Shows a full-screen translucent dialog with album, camera and cancel buttons, hosted by
 * whichever Activity or BaseFragment was passed to the constructor. showDialog refuses to open
 * when the storage card is available but low on free space. Otherwise it inflates the layout,
 * optionally shows a title, wires the three buttons and shows the dialog. Choosing an option hands
 * a numeric code to the caller's FileChooseUtil, which does the actual file choosing.
 */
package com.velbevio.commonbusiness.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.library.activity.BaseFragment;
import com.cydavio.library.utils.FileChooseUtil;
import com.cydavio.library.utils.SDCardUtil;
import com.cydavio.library.utils.ToastUtil;
import com.velbevio.commonbusiness.R;

public class TakePhotoDialog {
    private Activity mContext;
    /**
     * Only one of mContext and mFragment is set, by whichever constructor ran; every branch checks
     * mFragment first, so a supplied fragment's activity is always preferred.
     */
    private BaseFragment mFragment;
    private LinearLayout mLayout;
    private TextView mTitleTv;

    public TakePhotoDialog(Activity context) {
        mContext = context;
    }

    public TakePhotoDialog(BaseFragment fragment) {
        mFragment = fragment;
    }

    @SuppressWarnings("deprecation")
    public void showDialog(final FileChooseUtil fileChooseUtil, boolean showTitle, String title) {

        // 判断内存卡是否可用
        if (SDCardUtil.isSDCardAvaiable()
                && SDCardUtil.getSDFreeSize() < 30L) {
            // The check applies only while the card is available and getSDFreeSize reports less
            // than 30; an unavailable card skips it and the dialog still opens.
            ToastUtil.show(mFragment != null ? mFragment.getActivity() : mContext, R.string.sdcard_out_free_size);
            return;
        }

        final Dialog dialog;
        View view;
        if (mFragment != null) {
            dialog = new Dialog(mFragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            view = mFragment.getActivity().getLayoutInflater().inflate(R.layout.person_photo_dialog, null);
        } else {
            dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            view = mContext.getLayoutInflater().inflate(R.layout.person_photo_dialog, null);
        }

        // Rebound on each call, so these fields point at the views of the most recently built
        // dialog.
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        if (showTitle) {
            mTitleTv.setText(title);
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mLayout.setVisibility(View.GONE);
        }

        // 从本地相册选择按钮点击触发的事件
        view.findViewById(R.id.local_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album button passes 2450 and the camera button 2449; FileChooseUtil is
                // called before the dialog is dismissed.
                fileChooseUtil.chooseFile(2450);
                dialog.dismiss();
            }
        });

        // 拍照按钮点击触发的事件
        view.findViewById(R.id.take_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileChooseUtil.chooseFile(2449);
                dialog.dismiss();
            }
        });

        // 取消按钮点击触发的事件
        view.findViewById(R.id.take_phone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

}
