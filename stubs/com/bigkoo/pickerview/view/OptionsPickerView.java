// A small working replacement for PickerView (com.bigkoo.pickerview), written from the app's calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog listing the options, the selected one in the centre colour. Tapping an option,
 * or the confirm button for the selected one, calls onOptionsSelect and closes the dialog.
 */
public class OptionsPickerView {
    private final OptionsPickerBuilder builder;
    private final List<Object> options = new ArrayList<>();
    private String title = "";
    private Dialog dialog;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> items) {
        options.clear();
        if (items != null) options.addAll(items);
    }

    public void setTitleText(String text) {
        title = text;
    }

    private TextView text(String value, int color, float weight) {
        TextView view = new TextView(builder.context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private void choose(int index, View view) {
        dialog.dismiss();
        builder.listener.onOptionsSelect(index, 0, 0, view);
    }

    public void show() {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = text("取消", builder.cancelColor, 0);
        cancel.setOnClickListener(v -> dialog.dismiss());
        final int selected = builder.selectOption >= 0 && builder.selectOption < options.size() ? builder.selectOption : 0;
        TextView submit = text("确定", builder.submitColor, 0);
        submit.setOnClickListener(v -> {
            if (options.isEmpty()) dialog.dismiss(); else choose(selected, v);
        });
        bar.addView(cancel);
        bar.addView(text(title, builder.titleColor, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout list = new LinearLayout(builder.context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < options.size(); i++) {
            if (i > 0) {
                View divider = new View(builder.context);
                divider.setBackgroundColor(builder.dividerColor);
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = text(String.valueOf(options.get(i)), i == selected ? builder.textColorCenter : builder.textColorOut, 0);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final int index = i;
            // Tapping a row picks it and closes the dialog at once, whereas the real
            // OptionsPickerView scrolls a wheel and reports a choice only from its confirm button.
            item.setOnClickListener(v -> choose(index, v));
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(builder.context);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (240 * builder.context.getResources().getDisplayMetrics().density)));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
