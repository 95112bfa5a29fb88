/*
 * Describes one main tab: its fragment, a label resource, and two-element arrays that pair the
 * normal and selected icon and the normal and selected text colour. MainFragmentPagerAdapter reads
 * the fragment for the page at the bean's position in its list.
 */
package com.dorlaria.sie.bean;

import com.dorlaria.contact.fragment.BaseMainFragment;

public class MainTabBean {

    /**
     * Index 0 holds the unselected icon and index 1 the selected one, and txtResColor uses the
     * same layout.
     */
    private int[] imgRes;
    private int txtRes;
    private int[] txtResColor;
    private BaseMainFragment fragment;

    public MainTabBean(int imgRes, int imgResSelect, int txtRes, int txtResColor, int txtResColorSelect, BaseMainFragment fragment) {
        this.imgRes = new int[2];
        this.imgRes[0] = imgRes;
        this.imgRes[1] = imgResSelect;
        this.txtRes = txtRes;
        this.txtResColor = new int[2];
        this.txtResColor[0] = txtResColor;
        this.txtResColor[1] = txtResColorSelect;
        this.fragment = fragment;
    }

    public int[] getImgRes() {
        return imgRes;
    }

    /**
     * The array is stored as given, so callers that read indexes 0 and 1 need it to have at least
     * two elements.
     */
    public void setImgRes(int[] imgRes) {
        this.imgRes = imgRes;
    }

    public BaseMainFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseMainFragment fragment) {
        this.fragment = fragment;
    }

    public int getTxtRes() {
        return txtRes;
    }

    public void setTxtRes(int txtRes) {
        this.txtRes = txtRes;
    }

    public int[] getTxtResColor() {
        return txtResColor;
    }

    public void setTxtResColor(int[] txtResColor) {
        this.txtResColor = txtResColor;
    }
}
