/*
 * Click handler for a date card item that opens a bottom-anchored time picker and routes the
 * chosen date to DatePickListener, which updates the card and storage. Selectable items must first
 * pass StringAppender.isAllowed. After building a TimePickerView from PickerOptions, it gives the
 * content container and some inner views rounded white or transparent backgrounds and sets the
 * dialog window's animation and gravity. Then it shows the picker.
 */
package app.settings.items;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import app.common.TextCodec;
import app.common.ViewUtils;
import app.databinding.ItemDetailBinding;
import app.ui.cards.ItemList;
import app.text.StringAppender;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.TimePickerView;

public final class DialogClickListener implements View.OnClickListener {
    public final TitleCardAdapter adapter;
    public final ItemDetailBinding binding;
    public final ItemList.CheckItem item;

    public DialogClickListener(ItemList.CheckItem checkItem, TitleCardAdapter titleCardAdapter, ItemDetailBinding itemDetailBinding) {
        this.item = checkItem;
        this.adapter = titleCardAdapter;
        this.binding = itemDetailBinding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ItemList.CheckItem checkItem = this.item;
        TitleCardAdapter titleCardAdapter = this.adapter;
        ItemDetailBinding itemDetailBinding = this.binding;
        if (checkItem.selectable) {
            Context viewContext = view.getContext();
            if (!StringAppender.isAllowed("", viewContext, viewContext)) {
                return;
            }
        }
        Context context = view.getContext();
        DatePickListener datePickListener = new DatePickListener(itemDetailBinding, checkItem);
        // The options are filled in before the TimePickerView is built from them; isDialog asks
        // for the picker to live in its own Dialog rather than on the decor view.
        PickerOptions pickerOptions = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);
        pickerOptions.context = context;
        pickerOptions.timeSelectListener = datePickListener;
        pickerOptions.textContentTitle = TextCodec.decode("");
        pickerOptions.isDialog = true;
        BasePickerView pickerView = new TimePickerView(pickerOptions);
        Dialog dialog = pickerView.mDialog;
        // Content spans the full width, wraps its height and sits at the bottom, inset on the
        // left, right and bottom by ViewUtils.dpToPx(20).
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        layoutParams.leftMargin = ViewUtils.dpToPx(20);
        layoutParams.rightMargin = ViewUtils.dpToPx(20);
        layoutParams.bottomMargin = ViewUtils.dpToPx(20);
        pickerView.contentContainer.setLayoutParams(layoutParams);
        ViewGroup contentContainer = pickerView.contentContainer;
        int radius = ViewUtils.dpToPx(15);
        // A 15 dp corner radius with a white fill gives the container rounded corners; the inner
        // view found next gets an identical but separate drawable.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        background.setColor(Color.WHITE);
        contentContainer.setBackground(background);
        View findView = pickerView.findViewById(2131296456);
        // Each lookup is null-checked, so a view absent from the picker layout is skipped instead
        // of causing a crash.
        if (findView != null) {
            int radius2 = ViewUtils.dpToPx(15);
            GradientDrawable background2 = new GradientDrawable();
            background2.setCornerRadius(radius2);
            background2.setColor(Color.WHITE);
            findView.setBackground(background2);
        }
        View findView2 = pickerView.findViewById(2131297205);
        if (findView2 != null) {
            findView2.setBackgroundColor(Color.TRANSPARENT);
        }
        View findView3 = pickerView.findViewById(2131297205);
        if (findView3 != null) {
            findView3.setPadding(0x0, 0x0, 0x0, ViewUtils.dpToPx(20));
        }
        View findView4 = pickerView.findViewById(2131297346);
        if (findView4 != null) {
            findView4.setBackgroundColor(Color.TRANSPARENT);
        }
        // Window gravity BOTTOM keeps the dialog itself at the bottom of the screen, matching the
        // content's bottom gravity.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(2131821289);
        }
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // Show as a dialog, or attach to the decor view with the enter animation
        if (pickerView.mPickerOptions.isDialog) {
            // The dialog branch shows the picker's own Dialog, null-checked first.
            Dialog shownDialog = pickerView.mDialog;
            if (shownDialog != null) {
                shownDialog.show();
            }
        } else if (!pickerView.isShowing()) {
            // The other branch marks the picker as showing before adding its root view to the
            // decor view, and the isShowing() check keeps it from being added twice.
            pickerView.isShowing = true;
            ViewGroup rootView = pickerView.rootView;
            pickerView.mPickerOptions.decorView.addView(rootView);
            pickerView.contentContainer.startAnimation(pickerView.inAnim);
            pickerView.rootView.requestFocus();
        }
    }
}
