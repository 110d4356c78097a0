/*
 * Supplies ViewPager pages built from a list of AdBanner. Each page is one ImageView, made when
 * the pager asks for it and filled by Picasso in the background. The ImageView is added to the
 * container and also returned as the page key, which isViewFromObject matches and destroyItem
 * removes.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.AdBanner;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One pager page per ad banner, showing its image. A null or empty list gives no pages.
 */
public class BannerAdapter extends PagerAdapter {
    private final Context context;
    private final List<AdBanner> banners;

    public BannerAdapter(Context context, List<AdBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // instantiateItem reads banners without a null check, but the pager only asks for
        // positions below this count, so a null list is never read there.
        return banners == null ? 0 : banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The banner title becomes the content description, so accessibility services announce it.
        imageView.setContentDescription(banners.get(position).getTitle());
        // The same placeholder shows while the image loads and again if loading fails, so a page
        // is never left blank.
        Picasso.get().load(banners.get(position).getUrl())
                .placeholder(R.drawable.logo_placeholder)
                .error(R.drawable.logo_placeholder)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because instantiateItem returns the ImageView itself as the
        // key.
        return view == object;
    }
}
