package ads.h5;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A box page session: the item's WebPromoView for the overlay, its events handed on to the AdListener. */
public class H5AdController implements WebPromoView.H5Listener {

    public interface AdListener {
        void onClaimed();
        void onClosed();
        void onReward();
    }

    private final WebPromoView view;
    private AdListener listener;

    public H5AdController(Context context, PromoItem item) {
        view = new WebPromoView(context, item);
        view.setH5Listener(this);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public LinearLayout getAdView() {
        return view;
    }

    /** Shows the page and starts its time again. */
    public void show() {
        view.setVisibility(View.VISIBLE);
        view.restart();
    }

    public void hide() {
        view.setVisibility(View.GONE);
        view.cancelTimer();
    }

    public void pause() {
        view.cancelTimer();
    }

    public void destroy() {
        hide();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onReward() {
        if (listener != null) listener.onReward();
    }

    /** A claim after the reward closes the page. */
    @Override
    public void onClaim() {
        hide();
        if (listener != null) listener.onClaimed();
    }

    @Override
    public void onDismiss() {
        hide();
        if (listener != null) listener.onClosed();
    }
}
