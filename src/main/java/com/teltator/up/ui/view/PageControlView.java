/*
 * Draws a row of page dots that follows a ViewPager, as a horizontal LinearLayout listening for
 * page changes. init must be called after construction with the page count, because it creates the
 * inflater that onPageSelected uses and then draws the first dot as selected. Each later page
 * selection clears the row and inflates it again.
 */
package com.teltator.up.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dratadex.quickstart.R;

/**
 * @desc 自定义页面指示器
 */
public class PageControlView extends LinearLayout
    implements ViewPager.OnPageChangeListener {

        private Context context;

        private LayoutInflater inflater;

        /**
         * The number of dots drawn; it stays 0 until init sets it.
         */
        private int totalPage;


        /**
         * Calling onPageSelected before this would fail, since inflater is still null.
         */
        public void init(int totalPage){
            inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.totalPage = totalPage;
            this.onPageSelected(0);
        }
        public PageControlView(Context context){
            super(context);
            this.context = context;
        }
        public PageControlView(Context context, AttributeSet attrs){
            super(context, attrs);
            this.context = context;
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int index) {
            // All dots are rebuilt on every call: with 3 pages and index 1 the row becomes
            // unselected, selected, unselected. With one page, or zero, the row stays empty.
            removeAllViews();
            if(totalPage != 1) {
                for (int i = 0; i < totalPage; i++) {
                    LinearLayout llFrame = (LinearLayout) inflater
                            .inflate(R.layout.pagecontrol, null);
                    if (i == index) {
                        llFrame.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.page_point_select));
                    } else {
                        llFrame.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.page_point_unselect));
                    }
                    addView(llFrame);
                }
            }
        }
}
