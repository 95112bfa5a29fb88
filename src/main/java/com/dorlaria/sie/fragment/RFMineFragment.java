/*
 * Mine tab whose toMineInfoActivity is overridden to do nothing.
 */
package com.dorlaria.sie.fragment;

import com.dorlaria.mine.MineFragment;

public class RFMineFragment extends MineFragment {

    @Override
    protected void toMineInfoActivity() {
        //do nothing
    }
}
