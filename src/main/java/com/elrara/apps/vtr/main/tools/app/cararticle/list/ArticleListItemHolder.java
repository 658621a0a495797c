/*
 * Inflates one article row, fills it from an `ArticleListItemEntity` in `bind`, and opens the
 * article's detail screen when the row is tapped. `formatCount` shortens large read counts for
 * display.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.ViewHolder;
import com.elrara.apps.vtr.main.tools.app.cararticle.detail.ArticleDetailActivity;
import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;

import java.math.BigDecimal;

public class ArticleListItemHolder implements ViewHolder<ArticleListItemEntity> {
    private View rootView;

    private ImageView thumbnail;
    private TextView titleView;
    private TextView readCountView;
    private TextView dateView;

    public ArticleListItemHolder(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the adapter attaches the view where it needs it.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
        thumbnail = (ImageView) rootView.findViewById(R.id.item_article_list_img);
        titleView = (TextView) rootView.findViewById(R.id.item_article_list_title_txt);
        readCountView = (TextView) rootView.findViewById(R.id.item_article_list_readcnt_txt);
        dateView = (TextView) rootView.findViewById(R.id.item_article_list_date_txt);
    }

    @Override
    public void bind(final ArticleListItemEntity item) {
        titleView.setText(item.getTitle());
        readCountView.setText(formatCount(item.getReadCnt()));
        dateView.setText(item.getDate());

        // The gray logo drawable shows in the thumbnail until the image URL loads.
        BitmapLoaderConfig.loadBitmap(item.getImgUrl(), thumbnail, R.drawable.logo_gray_rect, false);

        // The listener is set again on each bind, so a reused row opens the item it currently
        // shows.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's context is cast to `Activity`, so the row must be inflated from an
                // activity context.
                ArticleDetailActivity.start((Activity) (v.getContext()),
                        item.getDetailUrl(),
                        item.getId());
            }
        });
    }

    /**
     * Counts up to and including 100000 are shown as is. Larger counts are divided by 10000,
     * rounded half-up to two decimals, and given the 万 suffix: 123456 gives "12.35万" and 100001
     * gives "10.00万".
     */
    public static String formatCount(long count) {
        if(count <= 100000) {
            return String.valueOf(count);
        } else {
            return String.format("%s万", BigDecimal.valueOf(count).movePointLeft(4).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
    }

    @Override
    public View getItemView() {
        return rootView;
    }
}
