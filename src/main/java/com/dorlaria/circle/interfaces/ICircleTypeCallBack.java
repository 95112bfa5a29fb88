/*
 * Callback a circle item handler gets, to resend or delete the message at a list position.
 */
package com.dorlaria.circle.interfaces;

import com.dorlaria.beans.IWPTBean;

public interface ICircleTypeCallBack {

    void onReSendClickListener(int position, IWPTBean bean);

    void onDeleteMsgHis(int position, IWPTBean bean);

}
