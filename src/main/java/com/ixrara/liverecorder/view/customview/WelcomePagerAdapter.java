/*
 * Supplies a fixed set of three image pages. Each page inflates single_image and shows the
 * drawable found by name, so position 0 shows welcome_1 and position 2 shows welcome_3. The
 * inflated view itself is the page key, which is why isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.ixrara.liverecorder.view.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrara.liverecorder.R;

public class WelcomePagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    public WelcomePagerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.single_image, container, false);

        ImageView imgShow = itemView.findViewById(R.id.img_welcome);
        int picIdx = position + 1;
        String picName = "welcome_" + picIdx;
        // getIdentifier returns 0 when no drawable has that name, so adding a page needs both a
        // matching welcome_N drawable and a larger getCount.
        imgShow.setImageResource(context.getResources().getIdentifier(picName,
                "drawable", context.getPackageName()));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of single_image to be a LinearLayout.
        container.removeView( (LinearLayout) object);
    }
}
