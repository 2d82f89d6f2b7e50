/*
 * Sets one page transformer at construction; both constructors end up there.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager of the emoji panel; pages shrink and fade slightly as they slide away.
 */
public class JazzyViewPager extends ViewPager {

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the centred page and ±1 a page away, and clamping holds
                // farther pages at the limit. At 0.4 a page is scaled to 0.94 with alpha 0.8; at
                // -1.5 it is 0.85 with alpha 0.5.
                float away = Math.min(Math.abs(position), 1f);
                page.setScaleX(1f - 0.15f * away);
                page.setScaleY(1f - 0.15f * away);
                page.setAlpha(1f - 0.5f * away);
            }
        });
    }
}
