/*
 * Shows the buttons as plain Button views in a Dialog placed at the bottom of the window, with no
 * animation, whereas the library adds its own sliding sheet view to the activity's window.
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for baoyz's ActionSheet (not served here; the library is built on the old support
 * FragmentManager): a sheet at the bottom of the screen that lists its buttons and a cancel
 * button, calls the listener with the index of the button tapped, then dismisses itself.
 */
public class ActionSheet extends DialogFragment {

    private String cancelTitle;
    private String[] otherTitles = {};
    private ActionSheetListener listener;
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * The context is ignored here, and the builder keeps only the fragment manager, unlike the
     * library's builder, which holds on to the context.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout sheet = new LinearLayout(requireContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < otherTitles.length; i++)
            sheet.addView(button(otherTitles[i], i));
        if (cancelTitle != null)
            sheet.addView(button(cancelTitle, -1));
        dialog.setContentView(sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private Button button(String title, final int index) {
        Button button = new Button(requireContext());
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index >= 0) {
                    isCancel = false;
                    if (listener != null)
                        listener.onOtherButtonClick(ActionSheet.this, index);
                }
                dismiss();
            }
        });
        return button;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null)
            listener.onDismiss(this, isCancel);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            sheet.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            sheet.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.setCancelable(cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
