/*
 * Fallback ad view that renders an ad model inside a NativeExpressView and can be closed through
 * an owning Dialog. render stores the model and host, adds itself to the host, then applySize
 * picks whichever of three preset aspect ratios is closest to the host's expected size, computes a
 * pixel size capped at screen width, and inflates the matching layout. applyTheme then recolours
 * text, close icon and background using views that the layout step assigned, so render must have
 * run before onThemeChanged is delivered. Close buttons dismiss whatever dialog setDialog
 * supplied.
 */
package com.bytedance.sdk.openadsdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.model.TouchEvent;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.nativeexpress.BackupView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressAdSize;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;
import com.bytedance.sdk.openadsdk.gecko.GeckoClients;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;

import app.image.load.ImageRequest;
import app.util3.ResourceUtils;
import app.crypto2.StringDecoder;

/**
 * Backup view for express ads shown in a dialog
 */
public class ExpressBackupView extends BackupView {
    /**
     * Presets read as type, width-to-height ratio, default width and height in dp (300x200 gives
     * 3/2). The type picks both the layout and the colour branch.
     */
    private static ExpressAdSize[] adSizes = new ExpressAdSize[]{new ExpressAdSize(1, 1.0f, 300, 300),
            new ExpressAdSize(2, 2.0f / 3.0f, 300, 450),
            new ExpressAdSize(3, 3.0f / 2.0f, 300, 200)};

    /**
     * Host view: supplies the expected width and height used for sizing and receives errors
     * forwarded by forwardError.
     */
    private NativeExpressView expressView;

    /**
     * Assigned by the style setup methods; the type 3 layout never assigns titleView, which is why
     * the theme code branches on type.
     */
    private TextView titleView;
    private TextView descriptionView;
    private ImageView closeView;
    private AppDownloadCallback downloadController;
    /**
     * Preset chosen by applySize; read again by the colour methods, so it is non-null only after
     * render.
     */
    private ExpressAdSize adSize;
    private Dialog dialog;
    private int displayType = 1;

    /**
     * Inflated layout root, attached to this view; applyTheme sets its background.
     */
    private View rootView;


    /**
     * The style methods inflate layouts and resolve resource ids through the inherited context, so
     * it is assigned here.
     */
    public ExpressBackupView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Used by the close listeners; returns null until setDialog is called, and then closing does
     * nothing.
     */
    public static Dialog getDialog(ExpressBackupView expressBackupView) {
        return expressBackupView.dialog;
    }


    /**
     * Sizes the view in pixels, then builds its content. The height is derived from the preset
     * ratio, not taken from the host: expected 300x500 dp gives ratio 0.6, nearest preset 2/3
     * (type 2), so 300 dp wide by 300/(2/3) = 450 dp tall.
     */
    private void applySize() {
        adSize = chooseAdSize(expressView.getExpectExpressWidth(), expressView.getExpectExpressHeight());

        // If either expected dimension is zero or negative, the preset's default dp size is used
        // instead.
        if (expressView.getExpectExpressWidth() > 0 && expressView.getExpectExpressHeight() > 0) {
            // Example of the landscape branch: expected 600x400 dp picks ratio 1.5 (type 3),
            // giving 400*1.5 = 600 dp by 400 dp.
            if (expressView.getExpectExpressWidth() > expressView.getExpectExpressHeight()) {
                // Landscape, sized by height
                width = DisplayUtils.dpToPx(context, expressView.getExpectExpressHeight() * adSize.ratio);
                height = DisplayUtils.dpToPx(context, expressView.getExpectExpressHeight());
            } else {
                // Portrait, sized by width
                width = DisplayUtils.dpToPx(context, expressView.getExpectExpressWidth());
                height = DisplayUtils.dpToPx(context, expressView.getExpectExpressWidth() / adSize.ratio);
            }
        } else {
            width = DisplayUtils.dpToPx(context, adSize.width);
            height = DisplayUtils.dpToPx(context, adSize.height);
        }

        // If the view is wider than the screen, both sides shrink by the same factor: 1200 px wide
        // on a 1080 px screen gives scale 0.9, so a height of 800 becomes 720.
        if (width > 0) {
            if (width > DisplayUtils.getScreenWidth(context)) {
                float scale = (float) DisplayUtils.getScreenWidth(context) / (float) width;
                width = DisplayUtils.getScreenWidth(context);
                height = Float.valueOf((float) height * scale).intValue();
            }
        }

        // render has already added this view to the host, so the params given by addView are
        // normally present and get overwritten here.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }

        params.width = width;
        params.height = height;
        setLayoutParams(params);

        // chooseAdSize only returns presets, so one of the three types always matches; style one
        // is the default branch.
        if (adSize.type == 1) {
            initStyleOne();
        } else if (adSize.type == 2) {
            initStyleTwo();
        } else if (adSize.type == 3) {
            initStyleThree();
        } else {
            initStyleOne();
        }
    }

    /**
     * Builds the type 1 layout: finds its views, wires close and click handling, shows either the
     * video view or the first image, loads the logo, fills title and description, and registers
     * click and media views.
     */
    private void initStyleOne() {

        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, StringDecoder.decode("")), this, true);

        FrameLayout videoLayout = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        ImageView imageView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        closeView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        ImageView logoView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        titleView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        descriptionView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView sourceView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView clickView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));

        // Enlarges the close button's touch area by 15 dp on each side, so it stays easy to hit
        // when drawn small.
        int distance = (int) DisplayUtils.dpToPxFloat(context, 15F);
        DisplayUtils.setTouchExpansion(closeView, distance, distance, distance, distance);
        bindCloseButton(closeView);

        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });

        // The source text is only replaced when the model has a non-empty value; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(adModel.getSourceUrl())) {
            sourceView.setText(adModel.getSourceUrl());
        }


        // A video config selects the video frame and hides the image; otherwise the first image
        // from the model is loaded into the image view.
        if (adModel.getVideoConfig() != null) {
            View renderView = getVideoView();

            if (renderView != null) {
                videoLayout.removeAllViews();
                // The video is sized 16:9 to the view width with integer division: 900 px wide
                // gives 900*9/16 = 506 px tall.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 9 / 16);
                params.gravity = Gravity.CENTER;
                videoLayout.addView(renderView, 0, params);
            }

            DisplayUtils.setVisibilitySafe(imageView, View.GONE);
            DisplayUtils.setVisibilitySafe(videoLayout, View.VISIBLE);
        } else {
            loadImage(imageView);
            DisplayUtils.setVisibilitySafe(imageView, View.VISIBLE);
            DisplayUtils.setVisibilitySafe(videoLayout, View.GONE);
        }
        ((ImageRequest.Builder) GeckoClients.getClient(adModel.getImageInfo())).into(logoView);

        titleView.setText(getTitle());
        descriptionView.setText(getDescription());

        // The whole view, the source text and the click button all count as ad clicks; the video
        // frame is registered as the media view.
        bindClickListener(this, true);
        bindClickListener(sourceView, true);
        bindClickListener(clickView, true);
        bindMediaView(videoLayout);
    }

    /**
     * Same steps as initStyleOne, applied for the type 2 (portrait) preset.
     */
    private void initStyleTwo() {

        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, StringDecoder.decode("")), this, true);

        FrameLayout videoLayout = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        ImageView imageView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        closeView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        ImageView logoView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        titleView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        descriptionView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView sourceView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView clickView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));

        int distance = (int) DisplayUtils.dpToPxFloat(context, 15F);
        DisplayUtils.setTouchExpansion(closeView, distance, distance, distance, distance);
        bindCloseButton(closeView);

        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });

        if (!TextUtils.isEmpty(adModel.getSourceUrl())) {
            sourceView.setText(adModel.getSourceUrl());
        }

        if (adModel.getVideoConfig() != null) {
            View renderView = getVideoView();
            if (renderView != null) {
                videoLayout.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 9 / 16);
                params.gravity = Gravity.CENTER;
                videoLayout.addView(renderView, 0, params);
            }

            DisplayUtils.setVisibilitySafe(imageView, View.GONE);
            DisplayUtils.setVisibilitySafe(videoLayout, View.VISIBLE);
        } else {
            loadImage(imageView);
            DisplayUtils.setVisibilitySafe(imageView, View.VISIBLE);
            DisplayUtils.setVisibilitySafe(videoLayout, View.GONE);
        }
        ((ImageRequest.Builder) GeckoClients.getClient(adModel.getImageInfo())).into(logoView);

        titleView.setText(getTitle());
        descriptionView.setText(getDescription());

        bindClickListener(this, true);
        bindClickListener(sourceView, true);
        bindClickListener(clickView, true);
        bindMediaView(videoLayout);
    }

    /**
     * Type 3 layout: no title, logo or source view, so only the description is filled, and the
     * inflated root itself is registered as clickable.
     */
    private void initStyleThree() {
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, StringDecoder.decode("")), this, true);

        FrameLayout videoLayout = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        ImageView imageView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        closeView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        descriptionView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView clickView = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));

        int distance = (int) DisplayUtils.dpToPxFloat(context, 15F);
        DisplayUtils.setTouchExpansion(closeView, distance, distance, distance, distance);
        bindCloseButton(closeView);

        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });


        if (adModel.getVideoConfig() != null) {
            View renderView = getVideoView();
            if (renderView != null) {
                videoLayout.removeAllViews();
                // The video frame is 12 dp narrower than the view: 900 px wide at density 3 gives
                // 864 px, so the video is 864 by 486 px.
                int videoWidth = width - DisplayUtils.dpToPx(context, 12F);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoWidth * 9 / 16);
                params.gravity = Gravity.CENTER;
                videoLayout.addView(renderView, 0, params);
            }

            DisplayUtils.setVisibilitySafe(imageView, View.GONE);
            DisplayUtils.setVisibilitySafe(videoLayout, View.VISIBLE);
        } else {
            loadImage(imageView);
            DisplayUtils.setVisibilitySafe(imageView, View.VISIBLE);
            DisplayUtils.setVisibilitySafe(videoLayout, View.GONE);
        }

        descriptionView.setText(getDescription());

        bindClickListener(this, true);
        bindClickListener(rootView, true);
        bindClickListener(clickView, true);
        bindMediaView(videoLayout);
    }

    /**
     * Colours for any theme other than 1; type 3 touches only description and close icon because
     * its layout has no title view.
     */
    private void applyColorStyle() {
        if (adSize.type == 3) {
            descriptionView.setTextColor(Color.parseColor(StringDecoder.decode("")));
            closeView.setImageResource(ResourceUtils.getDrawableId(getContext(), StringDecoder.decode("")));
        } else {
            titleView.setTextColor(Color.parseColor(StringDecoder.decode("")));
            descriptionView.setTextColor(Color.parseColor(StringDecoder.decode("")));
            closeView.setImageResource(ResourceUtils.getDrawableId(getContext(), StringDecoder.decode("")));
        }
    }

    /**
     * Theme 1 styling: text turns white where the views exist, and the close icon is swapped for
     * every type.
     */
    private void applyWhiteStyle() {
        if (adSize.type == 3) {
            if (descriptionView != null) {
                descriptionView.setTextColor(Color.WHITE);
            }
        } else {
            if (titleView != null) {
                titleView.setTextColor(Color.WHITE);
            }
            if (descriptionView != null) {
                descriptionView.setTextColor(Color.WHITE);
            }
        }
        closeView.setImageResource(ResourceUtils.getDrawableId(getContext(), StringDecoder.decode("")));
    }

    /**
     * Reapplies colours when the theme changes; depends on rootView and adSize that only render
     * sets.
     */
    @Override
    public void onThemeChanged(int theme) {
        super.onThemeChanged(theme);

        applyTheme(theme);
    }

    /**
     * The dialog that the close buttons dismiss.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Order matters: fields are stored first because the layout methods read adModel, the view is
     * attached before applySize reads its layout params, and the theme is applied last because it
     * needs the inflated views.
     */
    public void render(AdModel adModel, NativeExpressView expressView, AppDownloadCallback downloadController) {
        setBackgroundColor(Color.WHITE);
        this.adModel = adModel;
        this.expressView = expressView;
        this.downloadController = downloadController;
        tag = StringDecoder.decode("");

        // Binds the inherited close button, if any, before the layout exists; a null one is
        // skipped by bindCloseButton.
        bindCloseButton(closeButton);

        this.expressView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applySize();
        applyTheme(AdSdkManager.getInstance().getThemeStatus());
    }

    /**
     * Loads the model's first image into the given view; the image list must be non-empty or
     * get(0) throws.
     */
    private void loadImage(ImageView imageView) {
        ImageRequest.Builder builder = (ImageRequest.Builder) GeckoClients.getClient(adModel.getImages().get(0));
        builder.imageView = imageView;
        ImageRequest.submit(new ImageRequest(builder, null));
    }

    /**
     * Returns the preset whose ratio is nearest to width/height; with <= a tie goes to the later
     * preset. 600/400 = 1.5 gives differences 0.5, 0.83 and 0, so type 3 wins. A zero height makes
     * the ratio NaN or infinite, no difference compares below the start value, and the first
     * preset is returned.
     */
    private ExpressAdSize chooseAdSize(int expectExpressWidth, int expectExpressHeight) {
        try {
            float radio = Float.valueOf(expectExpressWidth) / Float.valueOf(expectExpressHeight);
            ExpressAdSize result = adSizes[0];
            float min = Float.MAX_VALUE;

            for (ExpressAdSize adSize : adSizes) {
                float tmp = Math.abs(adSize.ratio - radio);
                if (tmp <= min) {
                    min = tmp;
                    result = adSize;
                }
            }

            return result;
        } catch (Throwable ignored) {
            return adSizes[0];
        }
    }

    /**
     * Passes errors to the host once render has set it; before that they are dropped.
     */
    @Override
    public void forwardError(int code, TouchEvent error) {
        if (expressView != null) {
            expressView.handleError(code, error);
        }
    }

    /**
     * Null views are ignored; the listener looks up the dialog at click time, so setDialog may be
     * called after rendering.
     */
    private void bindCloseButton(final View view) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog(ExpressBackupView.this) != null) {
                    getDialog(ExpressBackupView.this).dismiss();
                }
            }
        });
    }

    /**
     * Theme 1 uses white text with a background colour from a decoded string; any other value uses
     * the colour style on white.
     */
    private void applyTheme(int theme) {
        if (theme == 1) {
            applyWhiteStyle();
            rootView.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
        } else {
            applyColorStyle();
            rootView.setBackgroundColor(Color.WHITE);
        }
    }
}
