// A small working replacement for Android-Coverflow (me.crosswall.lib.coverflow), written from the app's calls.
package me.crosswall.lib.coverflow;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Sets a ViewPager's page margin and a transformer that shrinks the side pages by the scale
 * factor and shifts them by the space size.
 */
public class CoverFlow {
    private CoverFlow(final ViewPager viewPager, final float scale, float pagerMargin, final float spaceSize) {
        viewPager.setPageMargin((int) pagerMargin);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float side = Math.min(1f, Math.abs(position));
                float pageScale = 1f - scale * side;
                page.setScaleX(pageScale);
                page.setScaleY(pageScale);
                page.setTranslationX(position * spaceSize);
            }
        });
    }

    public static class Builder {
        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(viewPager, scale, pagerMargin, spaceSize);
        }
    }
}
