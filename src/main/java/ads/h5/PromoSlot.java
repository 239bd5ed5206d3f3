/*
 * Puts one H5 promo placement on screen. show lazily builds a transparent full-screen FrameLayout
 * on the activity and places the item view in it at a given position; a new attach counts against
 * the frequency cap and reports an impression through AdManager. A click acts on the item's action
 * type: it can open a link or attach the box page session named by the item's overlayKey, whose
 * claim and reward come back through overlayListener. hide tears down the views and the session,
 * so the next show rebuilds them.
 */
package ads.h5;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.splash.AppUtils;
import strings.StringDecoder;

public class PromoSlot {


    /**
     * Read by show and onItemClicked; AdManager.setPromo assigns it directly.
     */
    PromoItem               item;
    /**
     * Non-null from the first show until hide; its width and height are fixed when it is built,
     * and later shows only move it.
     */
    PromoItemView itemView;
    /**
     * Taken from AdManager's session map on the first click of an overlay-type item, so the same
     * object stays in that map; hide destroys it and clears this field.
     */
    H5AdController                      overlay;

    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private Activity activity;
    /**
     * Null until the first show and again after hide.
     */
    FrameLayout container;
    /**
     * Set by AdManager.setPromo; onShown skips recording a show while it is null.
     */
    FrequencyCap frequency;

    public PromoSlot(){
    }

    /**
     * Routes session events back to this slot. A claim or a reward is reported under the slot's
     * placement; a close only detaches the listener, and the session is kept for the next click.
     */
    private final H5AdController.AdListener overlayListener     = new H5AdController.AdListener() {
        @Override
        public void onClaimed() {
            onOverlayClaimed();
        }

        @Override
        public void onClosed() {
            overlay.setListener(null);
        }

        @Override
        public void onReward() {
            onRewardEarned();
        }
    };

    /**
     * w and h only size a newly built item view, while x and y are applied on every call.
     */
    public void show(Activity activity, int w, int h, int x, int y){;
        String log = StringDecoder.decode(new byte[]{}, "")+w +StringDecoder.decode(new byte[]{}, "")+h+StringDecoder.decode(new byte[]{}, "")+x + StringDecoder.decode(new byte[]{}, "")+y;

        // A previous activity that is finishing is torn down first, so the holder and item view
        // are rebuilt on the new activity.
        if (this.activity != null && this.activity.isFinishing()){
            StringDecoder.decode(new byte[]{}, "");
            this.hide();
        }
        this.activity = activity;

        if(container==null) {
            StringDecoder.decode(new byte[]{}, "");
            try {
                container = new FrameLayout(this.activity);
                container.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                this.activity.addContentView(container, params);
            }catch (Exception e){
                StringDecoder.decode(new byte[]{}, "");
                e.printStackTrace();
            }
        }
        if(this.itemView ==null){
            this.itemView = new PromoItemView(activity,this.item,w,h);
        }
        // Attempting to place it in the container
        if(this.itemView.getParent() != null){
            StringDecoder.decode(new byte[]{}, "");
            // Already attached, so only the position changes; no show is recorded or reported.
            this.itemView.setX(x);
            this.itemView.setY(y);
        }else{
            StringDecoder.decode(new byte[]{}, "");
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                this.itemView.setX(x);
                this.itemView.setY(y);
                this.container.addView(this.itemView,params);
                // onShown runs only after a successful attach, so an impression is counted once
                // per attach and not per move.
                this.onShown();
            }catch (Exception e){
                StringDecoder.decode(new byte[]{}, "");
                e.printStackTrace();
            }
        }

        // The click listener is replaced on every call with one that has the same effect.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });
    }



    /**
     * Removes the item view and the holder from their parents and clears both fields so the next
     * show builds new ones, then destroys any attached session.
     */
    public void hide(){
        if (this.itemView !=null) {
            try {
                if (this.itemView.getParent() != null) {
                    ((ViewGroup) this.itemView.getParent()).removeView(this.itemView);
                }
                this.itemView = null;
            }catch (Exception e){
                StringDecoder.decode(new byte[]{}, "");
                e.printStackTrace();
            }
        }
        if (this.container!=null) {
            try {
                if (this.container.getParent() != null) {
                    ((ViewGroup) this.container.getParent()).removeView(this.container);
                }
                this.container  = null;
            }catch (Exception e){
                StringDecoder.decode(new byte[]{}, "");
                e.printStackTrace();
            }
        }

        this.destroyOverlay();
    }
    /**
     * Destroying removes the session view from its parent and drops the reference, so a later
     * click looks the session up in AdManager again.
     */
    public void destroyOverlay(){
        if (this.overlay!=null) {
            this.overlay.destroy();
            this.overlay = null;
        }
    }
    /**
     * Hiding also cancels the session's timer; resumeOverlay shows it and starts its time again.
     */
    public void pauseOverlay(){
        if (this.overlay!=null) {
            this.overlay.hide();
        }
    }
    public void resumeOverlay(){
        if (this.overlay!=null) {
            this.overlay.show();
        }
    }

    public void onShown() {
        if(this.frequency!=null) this.frequency.recordShow();
        // AdManager reports under every placement whose slot is this very instance, compared by
        // identity.
        AdManager.getInstance().reportImpression(this);
    }

    public void onOverlayClaimed(){
        AdManager.getInstance().reportClaim(this);
    }
    /**
     * Ignored when no item is set or the activity is gone or finishing; otherwise the click is
     * reported after the action, whatever the action type.
     */
    public void onItemClicked(){
        if (this.item == null) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (this.activity == null || this.activity.isFinishing()) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }

        // The action type selects one of three branches; a type that matches none of them still
        // reaches the click report.
        if (TextUtils.equals(this.item.actionType, StringDecoder.decode(new byte[]{}, ""))) {
            if (!TextUtils.isEmpty(this.item.url)) {
                AppUtils.openUrl(this.activity, this.item.url);
            }
        } else if (TextUtils.equals(this.item.actionType, StringDecoder.decode(new byte[]{}, ""))) {
            if (!TextUtils.isEmpty(this.item.fallbackUrl)) {
                // Runs only when fallbackUrl is non-empty; url is passed as the second link.
                AppUtils.openMarketOrWeb(this.activity, this.item.fallbackUrl,this.item.url);
            }
        } else if (TextUtils.equals(this.item.actionType, StringDecoder.decode(new byte[]{}, ""))) {
            // On the first click the session view is attached full-screen over the activity and
            // its timer is cancelled; the timer only restarts when a later click calls show.
            if (this.overlay==null) {
                // If no session is stored under the key, overlay stays null, so the next click
                // tries the lookup again.
                this.overlay = AdManager.getInstance().getSessions().get(this.item.overlayKey);
                if(this.overlay!=null) {
                    this.overlay.setListener(overlayListener);
                    LinearLayout oView = this.overlay.getAdView();

                    // A view that already has a parent is not added again, and its timer is left
                    // as it was.
                    if (oView != null && oView.getParent() == null) {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        this.activity.addContentView(oView, params);
                        this.overlay.pause();
                    }
                }
            }else {
                // Later clicks show the session and attach the listener again, because onClosed
                // cleared it.
                this.overlay.show();
                if (this.overlay.getAdView() != null) {
                    this.overlay.setListener(overlayListener);
                }
            }
        }
        AdManager.getInstance().reportClick(this);
    }
    public void onRewardEarned(){
        AdManager.getInstance().reportReward(this);
    }

}
