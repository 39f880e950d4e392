/*
 * Renders static-image reward ads. addToLayout picks one of six layouts from whether
 * interactionType is 2 and whether the ad type is 3, 33 or other, inflates it, and looks up its
 * child views. It attaches a click handler to each view it finds, fills image, avatar, title,
 * description, rating and count, and adds the root to the container. Any view field may stay null
 * when a layout lacks that view, so every fill and bind step checks first. Clicks go through the
 * injected downloadListener when one is set, or through a new DrawAdClickListener per view.
 */
package com.bytedance.sdk.openadsdk.component.reward.style;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.crypto2.StringDecoder;
import app.util3.ResourceUtils;
import com.bytedance.sdk.openadsdk.component.reward.view.RatioImageView;
import com.bytedance.sdk.openadsdk.core.click.AdClickHandler;
import com.bytedance.sdk.openadsdk.core.click.DrawAdClickListener;
import com.bytedance.sdk.openadsdk.core.model.AdDataItem;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.widget.TTRatingBar;
import com.bytedance.sdk.openadsdk.core.widget.TTRoundRectImageView;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;
import com.bytedance.sdk.openadsdk.downloadnew.DownloadHandlerFactory;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;
import com.bytedance.sdk.openadsdk.image.AdConfigHolder;

/**
 * 处理静态图片激励广告样式——支持多种布局变体。
 */
public class ImageRewardStyle extends BaseRewardStyle {
    private boolean isFullScreen = false;
    /**
     * Overwritten with the ad type in the constructor; the 33 here never reaches selectLayout.
     */
    private int imageStyle = 33;
    private String downloadTag = StringDecoder.decode("");
    private AdModel adData;

    private RatioImageView ratioImage;
    private TTRoundRectImageView avatarImage;
    private TextView titleView;
    private TextView descView;
    private TextView countView;
    private TTRatingBar ratingBar;
    private TextView buttonView;
    public View rootView;

    /**
     * adData must be non-null, since getAdType is called on it directly.
     */
    public ImageRewardStyle(Activity activity, AdModel adData, int width, int height, int interactionType, float scale) {
        super(activity, adData, width, height, interactionType, scale);
        this.adData = adData;
        this.imageStyle = adData.getAdType();
        this.isFullScreen = (interactionType == 2);
    }

    /**
     * 检查广告是否使用图片样式：类型不为 5 或 15，且 scale 为 100。
     */
    public static boolean isStandardStyle(AdModel adData) {
        if (adData == null) return false;
        int style = adData.getAdType();
        return style != 5 && style != 15 && adData.getScale() == 100.0f;
    }

    private void bindData(AdModel ad) {
        if (ad == null) return;

        // Ratio by ad type: 33 gives 1.0, 3 gives 1.91 and every other type gives 0.56. The ratio
        // is set before the image is requested.
        if (ratioImage != null) {
            int style = imageStyle;
            if (style == 33) {
                ratioImage.setRatio(1.0f);
            } else if (style == 3) {
                ratioImage.setRatio(1.91f);
            } else {
                ratioImage.setRatio(0.56f);
            }
            loadImage(ratioImage);
        }

        if (avatarImage != null) {
            // Reads from the adData field, not the ad argument; from addToLayout they are the same
            // object.
            AdConfigHolder.getInstance().loadImage(adData.getImageInfo().getUrl(), avatarImage);
        }

        if (titleView != null) {
            titleView.setText(getTitle(adData));
        }

        if (descView != null) {
            descView.setText(getDescription(adData));
        }

        // Rating and count run whatever else was found, as each checks its own view.
        setupRatingBar();
        updateCountView();
    }

    private void selectLayout() {
        // Recomputed from the public interactionType field, so a change made after construction is
        // honoured here.
        isFullScreen = (interactionType == 2);

        // Full screen: type 3 gets the ratio layout, 33 the full-screen layout, others the
        // full-cover layout. Otherwise: 3 gets text, 33 cover, others ratio cover.
        if (isFullScreen) {
            int style = imageStyle;
            if (style == 3) {
                inflateRatioLayout();
            } else if (style == 33) {
                inflateFullScreenLayout();
            } else {
                inflateFullCoverLayout();
            }
        } else {
            int style = imageStyle;
            if (style == 3) {
                inflateTextLayout();
            } else if (style == 33) {
                inflateCoverLayout();
            } else {
                inflateRatioCoverLayout();
            }
        }
    }

    private void inflateTextLayout() {
        int layoutId = ResourceUtils.getLayoutId(activity, StringDecoder.decode(""));
        // With a null parent the attach flag has no effect, so the view comes back unattached and
        // addToLayout adds it.
        rootView = LayoutInflater.from(activity).inflate(layoutId, null, true);
        bindViews();
    }

    private void inflateRatioLayout() {
        int layoutId = ResourceUtils.getLayoutId(activity, StringDecoder.decode(""));
        rootView = LayoutInflater.from(activity).inflate(layoutId, null, true);
        // This layout looks up its views itself instead of calling bindViews and never sets
        // ratingBar, so setupRatingBar has nothing to do unless ratingBar was already set.
        ratioImage = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        avatarImage = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        titleView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        descView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        countView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        buttonView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));

        bindTouchListener(ratioImage);
        bindTouchListener(avatarImage);
        bindTouchListener(titleView);
        bindTouchListener(descView);
        bindTouchListener(countView);
        bindTouchListener(buttonView);
    }

    private void inflateCoverLayout() {
        int layoutId = ResourceUtils.getLayoutId(activity, StringDecoder.decode(""));
        rootView = LayoutInflater.from(activity).inflate(layoutId, null, true);
        bindViews();
    }

    private void inflateFullScreenLayout() {
        int layoutId = ResourceUtils.getLayoutId(activity, StringDecoder.decode(""));
        rootView = LayoutInflater.from(activity).inflate(layoutId, null, true);
        bindViews();
    }

    private void inflateRatioCoverLayout() {
        int layoutId = ResourceUtils.getLayoutId(activity, StringDecoder.decode(""));
        rootView = LayoutInflater.from(activity).inflate(layoutId, null, true);
        // Like the ratio layout, but countView and ratingBar are also left unset, so
        // updateCountView and setupRatingBar return early.
        ratioImage = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        avatarImage = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        titleView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        descView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        buttonView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));

        bindTouchListener(ratioImage);
        bindTouchListener(avatarImage);
        bindTouchListener(titleView);
        bindTouchListener(descView);
        bindTouchListener(buttonView);
    }

    private void inflateFullCoverLayout() {
        int layoutId = ResourceUtils.getLayoutId(activity, StringDecoder.decode(""));
        rootView = LayoutInflater.from(activity).inflate(layoutId, null, true);
        bindViews();
    }

    private void bindViews() {
        if (rootView == null) return;

        ratioImage = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        avatarImage = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        titleView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        descView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        countView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        ratingBar = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));
        buttonView = rootView.findViewById(ResourceUtils.getViewId(activity, StringDecoder.decode("")));

        // bindTouchListener ignores nulls, so ids missing from a layout are tolerated.
        bindTouchListener(ratioImage);
        bindTouchListener(avatarImage);
        bindTouchListener(titleView);
        bindTouchListener(descView);
        bindTouchListener(countView);
        bindTouchListener(ratingBar);
        bindTouchListener(buttonView);
    }

    private void setupRatingBar() {
        if (ratingBar == null) return;

        // Fixed 4 filled and 1 empty star at 16dp with 4dp padding, not taken from the ad; refresh
        // applies the settings.
        ratingBar.setStarEmptyNum(1);
        ratingBar.setStarFillNum(4);
        ratingBar.setStarImageWidth(DisplayUtils.dpToPx(activity, 16.0f));
        ratingBar.setStarImageHeight(DisplayUtils.dpToPx(activity, 16.0f));
        ratingBar.setStarImagePadding(DisplayUtils.dpToPx(activity, 4.0f));
        ratingBar.refresh();
    }

    private void updateCountView() {
        if (countView == null || adData == null) return;

        // Used only when the ad has no video info.
        int count = 6870;
        if (adData.getVideoInfo() != null) {
            count = adData.getVideoInfo().getCount();
        }

        String suffix = "";
        // Integer division: 25000 becomes 2 plus the suffix, while exactly 10000 stays 10000 with
        // no suffix.
        if (count > 10000) {
            count = count / 10000;
            suffix = StringDecoder.decode("");
        }

        String template = ResourceUtils.getStringByName(activity, StringDecoder.decode(""));
        // The string resource is used as a format template with one argument, the count and suffix
        // joined.
        String text = String.format(template, "" + count + suffix);
        countView.setText(text);
    }

    /**
     * Countdown 2 sets both isVideoStyle and isLandingPageStyle, which always agree.
     */
    private boolean hasDownloadType() {
        if (adData == null) return false;
        return adData.getCountdown() == 2;
    }

    /**
     * Falls back from video title to headline to ad title. For example, an empty video title and
     * headline "X" give "X", and no text at all gives "".
     */
    public String getTitle(AdModel ad) {
        if (ad == null) return "";

        if (ad.getVideoInfo() != null && !TextUtils.isEmpty(ad.getVideoInfo().getTitle())) {
            return ad.getVideoInfo().getTitle();
        }
        if (!TextUtils.isEmpty(ad.getHeadline())) {
            return ad.getHeadline();
        }
        if (!TextUtils.isEmpty(ad.getAdTitle())) {
            return ad.getAdTitle();
        }
        return "";
    }

    /**
     * Ad title first, then brand name; with no video title or headline, title and description show
     * the same text.
     */
    public String getDescription(AdModel ad) {
        if (ad == null) return "";

        if (!TextUtils.isEmpty(ad.getAdTitle())) {
            return ad.getAdTitle();
        }
        if (!TextUtils.isEmpty(ad.getBrandName())) {
            return ad.getBrandName();
        }
        return "";
    }

    @Override
    public boolean isVideoStyle() {
        return hasDownloadType();
    }

    @Override
    public boolean isLandingPageStyle() {
        return hasDownloadType();
    }

    private void loadImage(ImageView imageView) {
        if (adData == null) return;

        // Expects at least one image in the ad's list and uses only the first.
        String url = ((AdDataItem) adData.getImages().get(0)).getUrl();
        AdConfigHolder.getInstance().loadImage(url, imageView);
    }

    private AppDownloadCallback createDownloadListener(AdModel ad) {
        // Only material type 4 gets a download callback from the factory; others leave the click
        // listener with a null controller.
        if (ad.getMaterialType() == 4) {
            return DownloadHandlerFactory.create(activity, ad, downloadTag);
        }
        return null;
    }

    public void bindTouchListener(View view) {
        if (view == null || activity == null || adData == null) return;

        // An injected listener is shared by every view; without one, each bound view gets its own
        // new DrawAdClickListener.
        AdClickHandler listener = downloadListener;
        if (listener == null) {
            listener = new DrawAdClickListener(activity, adData, downloadTag, AdCommonUtils.getSourceType(downloadTag));
            listener.setDownloadController(createDownloadListener(adData));
        }

        // The same object handles both touches and clicks.
        view.setOnTouchListener(listener);
        view.setOnClickListener(listener);
    }

    @Override
    public void addToLayout(FrameLayout container) {
        // selectLayout must come first, because bindData fills the views it found; the root is
        // added to the container last.
        selectLayout();
        bindData(adData);
        container.addView(rootView);
    }

    @Override
    public void bindControlView(com.bytedance.sdk.openadsdk.component.reward.view.ControlView control) {
        // Sound and skip are always hidden; countdown 2 also hides dislike and close, otherwise
        // dislike follows the ad and close shows.
        control.setTopVisibility(View.GONE);
        control.setBottomVisibility(View.GONE);

        bottomBar.showSound(false);
        bottomBar.showSkip(false);

        boolean hasDownload = adInfo.getCountdown() == 2;
        if (hasDownload) {
            bottomBar.showDislike(false);
            bottomBar.showClose(false);
        } else {
            bottomBar.showDislike(adInfo.isDislikeEnabled());
            bottomBar.showClose(true);
        }
    }

    /**
     * Nothing to fetch, since the image comes from the ad model at bind time.
     */
    @Override
    public void prepare() {
    }
}
