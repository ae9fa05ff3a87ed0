// Stand-in for Android-AlertView: title, message and buttons over the activity's content (Alert centred, ActionSheet at the bottom).
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {
    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;
    private static final int COLOR_OTHER = 0xFF007AFF;

    public enum Style {
        ActionSheet,
        Alert
    }

    private final Context context;
    private final FrameLayout overlay;
    private final OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.listener = onItemClickListener;
        float density = context.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x66000000);
        overlay.setClickable(true);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView titleView = line(title, density, Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(titleView);
        }
        if (msg != null) {
            panel.addView(line(msg, density, Color.DKGRAY));
        }
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                panel.addView(button(text, position++, COLOR_DESTRUCTIVE, density));
            }
        }
        if (others != null) {
            for (String text : others) {
                panel.addView(button(text, position++, COLOR_OTHER, density));
            }
        }
        if (cancel != null) {
            TextView cancelView = button(cancel, -1, COLOR_OTHER, density);
            cancelView.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(cancelView);
        }

        FrameLayout.LayoutParams params;
        if (style == Style.Alert) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params.leftMargin = params.rightMargin = (int) (40 * density);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        overlay.addView(panel, params);
    }

    private TextView line(String text, float density, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * Every button here goes in one vertical column; the library's Alert style puts two buttons
     * side by side in one row.
     */
    private TextView button(String text, final int position, int color, float density) {
        TextView view = line(text, density, color);
        view.setTextSize(17);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissImmediately();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        return view;
    }

    /**
     * Adds the overlay at once with no animation, while the library's AlertView animates its panel
     * in.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    public void dismissImmediately() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public static class Builder {
        private Context context;
        private Style style;
        private String title;
        private String message;
        private String cancelText;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public AlertView build() {
            return new AlertView(title, message, cancelText, destructive, others, context, style, onItemClickListener);
        }
    }
}
