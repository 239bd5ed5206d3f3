/*
 * Shows one PromoItem as a full-size image with an optional single-line black title laid over its
 * bottom edge. The four-argument constructor stores the item and the given width and height, then
 * builds the children once. The one-argument constructor builds nothing. Width versus height picks
 * how the image is centered and whether the title is lifted.
 */
package ads.h5;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import strings.StringDecoder;

public class PromoItemView extends RelativeLayout {
    private int viewWidth;
    private int viewHeight;
    private PromoItem item;

    public PromoItemView(Context context) {
        super(context);
    }

    private void buildLayout(Context context) {
        // A null item passed to the four-argument constructor leaves the view empty.
        if (item == null) return;
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (viewWidth > viewHeight) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (viewWidth < viewHeight) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());
        if (!TextUtils.isEmpty(item.imageUrl)) {
            // The image loads asynchronously into the view already added. An empty URL leaves the
            // view blank.
            com.appsflyer.glide.Glide.with(context).load(item.imageUrl).into(imageView);
        }
        addView(imageView, params);
        if (!TextUtils.isEmpty(item.title)) {
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (viewWidth < viewHeight) {
                // In a box taller than it is wide, the title is raised by half the extra height:
                // width 300 and height 500 give (500 - 300) / 2 = 100 px.
                textParams.bottomMargin = (viewHeight - viewWidth) / 2;
            }
            TextView textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf(StringDecoder.decode(new byte[]{}, "")));
            textView.setTextColor(Color.BLACK);
            textView.setText(item.title);
            addView(textView, textParams);
        }
    }

    public PromoItemView( Context context, PromoItem item, int width, int height) {
        super(context);
        this.item = item;
        this.viewWidth = width;
        this.viewHeight = height;
        buildLayout(context);
    }
}
