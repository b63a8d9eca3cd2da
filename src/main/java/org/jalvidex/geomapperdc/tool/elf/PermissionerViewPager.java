package org.jalvidex.geomapperdc.tool.elf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off. While paging is off, touches are not handled, so
 * only setCurrentItem changes the page.
 */
public class PermissionerViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public PermissionerViewPager(Context context) {
        super(context);
    }

    public PermissionerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
