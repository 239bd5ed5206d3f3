/*
 * Full-screen promotion panel: a colored header with a close button and a title, above a WebView
 * that loads the item's url. When viewType matches a decoded string, the header is taller and adds
 * a progress bar and countdown text. startCountdown then runs a timer that fills the bar; when it
 * ends, the view is marked finished and onReward fires, after which tapping the countdown area
 * fires onClaim. The close button, and a Back press with no web history, fire onDismiss. Each
 * dispatch method skips a null listener.
 */
package ads.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import strings.StringDecoder;

import com.android.game.R;

public class WebPromoView extends LinearLayout {
    private PromoItem item;
    /**
     * May stay null, in which case the dispatch methods drop every event.
     */
    H5Listener listener;
    private TextView countdownText;
    private ProgressBar progressBar;
    private boolean finished = false;
    private CountDownTimer timer;
    private WebView webView;
    public WebPromoView(Context context) {
        super(context);
    }

    public interface H5Listener  {
        void onReward();
        void onDismiss();
        void onClaim();
    }
    public void setH5Listener(H5Listener h5Listener){
        this.listener = h5Listener;
    }
    private void buildHeader(Context context) {
        // The height is 153 dp when viewType matches the decoded string and 63 dp otherwise;
        // dpToPx turns it into pixels.
        int h = TextUtils.equals(this.item.viewType, StringDecoder.decode(new byte[]{}, "")) ? dpToPx(context, 153) : dpToPx(context, 63);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        addView(headerLayout, params);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeParams.leftMargin = dpToPx(context, 10);
        closeParams.topMargin = dpToPx(context, 10);
        ImageView closeImage = new ImageView(context);
        closeImage.setImageResource(R.drawable.robmetacointop1);
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchDismiss();
            }
        });
        headerLayout.addView(closeImage, closeParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = dpToPx(context, 15);
        TextView titleText = new TextView(context);
        titleText.setText(StringDecoder.decode(new byte[]{}, ""));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        headerLayout.addView(titleText, titleParams);
        // The countdown block is built only for a matching viewType. Otherwise progressBar and
        // countdownText stay null, which the timer callbacks and restart check for.
        if (TextUtils.equals(this.item.viewType, StringDecoder.decode(new byte[]{}, ""))) {
            RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            countdownParams.topMargin = dpToPx(context, 60);

            ConstraintLayout countdownLayout = new ConstraintLayout(context);
            headerLayout.addView(countdownLayout, countdownParams);
            // Taps count only once the timer has finished, so onClaim cannot fire before onReward
            // has been sent.
            countdownLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finished) {
                        dispatchClaim();
                    }
                }
            });
            ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            imageParams.rightMargin = dpToPx(context, 10);

            ImageView countdownImage = new ImageView(context);
            countdownImage.setId(View.generateViewId());
            countdownImage.setImageResource(R.drawable.robmetacointop3);
            countdownLayout.addView(countdownImage, imageParams);

            // A width of 0 with both left and right constraints stretches the bar from 40 dp off
            // the parent's left edge to 10 dp short of the icon.
            ConstraintLayout.LayoutParams progressParams = new ConstraintLayout.LayoutParams(0, dpToPx(context, 15));
            progressParams.leftMargin = dpToPx(context, 40);
            progressParams.rightMargin = dpToPx(context, 10);
            progressParams.topToTop = countdownImage.getId();
            progressParams.bottomToBottom = countdownImage.getId();
            progressParams.rightToLeft = countdownImage.getId();
            progressParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            long duration = this.item.durationSeconds;
            // For a duration of 0 or less the max keeps its default, and startCountdown never
            // starts a timer.
            if (duration > 0) {
                // Progress is counted in milliseconds: 15 s gives a max of 15000, matching the
                // values onTick sets.
                progressBar.setMax((int) (duration * 1000));
            }
            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.robmetacoinprogress1, null));
            countdownLayout.addView(progressBar, progressParams);

            ConstraintLayout.LayoutParams timerParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            timerParams.leftToLeft = progressBar.getId();
            timerParams.rightToRight = progressBar.getId();
            timerParams.topToBottom = progressBar.getId();
            timerParams.topMargin = dpToPx(context, 10);

            countdownText = new TextView(context);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            countdownText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countdownText.setTextColor(Color.WHITE);
            countdownText.setText(StringDecoder.decode(new byte[]{}, "") + this.item.durationSeconds + StringDecoder.decode(new byte[]{}, ""));
            countdownLayout.addView(countdownText, timerParams);

        }
    }

    private void dispatchClaim(){
        if (this.listener !=null) this.listener.onClaim();
    }
    private void dispatchDismiss(){
        if (this.listener !=null) this.listener.onDismiss();
    }
    private void dispatchReward(){
        if (this.listener !=null) this.listener.onReward();
    }

    void startCountdown() {
        // Needs both durationSeconds above 0 and a matching viewType; otherwise no timer is
        // created and onReward never fires.
        if (item.durationSeconds > 0 && TextUtils.equals(this.item.viewType, StringDecoder.decode(new byte[]{}, ""))) {
            // The timer ticks every 50 ms for the whole duration, converted to milliseconds.
            timer = new CountDownTimer(1000 * item.durationSeconds, 50L) {
                @Override // android.os.CountDownTimer
                public void onFinish() {
                    if (countdownText != null) {
                        countdownText.setText(StringDecoder.decode(new byte[]{}, ""));
                    }
                    if (progressBar != null) {
                        // The last tick can arrive before zero remains, so the bar is filled here
                        // explicitly.
                        progressBar.setProgress(progressBar.getMax());
                    }
                    finished = true;
                    dispatchReward();
                }
                @Override // android.os.CountDownTimer
                public void onTick(long millisUntilFinished) {
                    // Elapsed milliseconds: with 15 s in total and 12000 ms left, progress is
                    // 15000 - 12000 = 3000.
                    int progress = (int) ((item.durationSeconds * 1000) - millisUntilFinished);
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                }
            }.start();
        }
    }

    /**
     * Clears finished first so taps cannot claim during the new run. It cancels any running timer
     * before starting another, so after restart only one timer drives the bar.
     */
    public void restart(){
        finished  = false;
        this.cancelTimer();
        if (countdownText != null) {
            countdownText.setText(StringDecoder.decode(new byte[]{}, "") + this.item.durationSeconds + StringDecoder.decode(new byte[]{}, ""));
        }
        this.startCountdown();
    }
    /**
     * Nulling the reference makes a second call do nothing.
     */
    public void cancelTimer(){
        if (this.timer!=null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
    public WebPromoView(Context context,  PromoItem item) {
        super(context);
        this.item = item;
        init(context);
    }
    private void init(Context context){
        setOrientation(LinearLayout.VERTICAL);
        buildHeader(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView = new WebView(context);
        addView(webView, params);

        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith(StringDecoder.decode(new byte[]{}, "")) || url.startsWith(StringDecoder.decode(new byte[]{}, "")) || url.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled so the loaded page's scripts can run and keep
        // local storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(item.url);
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first walks the web history. Only when there is no page to return to does
                // it fire onDismiss, and it still returns false, so the key also reaches other
                // handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dispatchDismiss();
                    }
                }
                return false;
            }
        });
    }

    public void reloadWeb(){
        if (this.webView!=null) {
            this.webView.reload();
        }
    }

    private int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 63 dp at density 2.75 is 173.25
        // + 0.5 = 173.75, so 173 px.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

}
