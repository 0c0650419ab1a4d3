/*
 * Unlike the library, which scrolls wheel views and takes the centred row, each column here is a
 * ListView whose row is chosen by a tap. show() puts the columns in a plain Dialog, whereas the
 * library by default adds its view to the activity's decor view.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served by Maven
 * Central): a dialog with three linked columns (the second and third follow the row chosen to their
 * left) and a confirm button that hands the three chosen positions to the listener.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final int[] selected = new int[3];
    private final List<List<?>> columnItems = new ArrayList<>();
    private final ListView[] columns = new ListView[3];
    private List<T> options1Items = Collections.emptyList();
    private List<?> options2Items = Collections.emptyList();
    private List<?> options3Items = Collections.emptyList();
    private Dialog dialog;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * options2Items holds one list per first-column row, options3Items one list of lists.
     */
    public void setPicker(List<T> options1Items, List<?> options2Items, List<?> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void show() {
        Context context = builder.context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(builder.title);
        root.addView(title);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            columns[i] = new ListView(context);
            columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select(column, position);
                }
            });
            row.addView(columns[i], new LinearLayout.LayoutParams(0, 600, 1));
        }
        root.addView(row);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
            }
        });
        root.addView(confirm);
        dialog.setContentView(root);
        select(0, selected[0]);
        dialog.show();
    }

    /**
     * Chooses a row and refills the columns to its right, keeping their rows where they exist.
     */
    private void select(int column, int position) {
        selected[column] = position;
        columnItems.clear();
        columnItems.add(options1Items);
        columnItems.add(childList(options2Items, selected[0]));
        columnItems.add(childList(childList(options3Items, selected[0]), selected[1]));
        for (int i = column; i < 3; i++) {
            List<?> items = columnItems.get(i);
            if (selected[i] >= items.size()) {
                selected[i] = 0;
            }
            fill(i, items);
        }
    }

    private static List<?> childList(List<?> lists, int index) {
        return index < lists.size() ? (List<?>) lists.get(index) : Collections.emptyList();
    }

    private void fill(final int column, List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        columns[column].setAdapter(new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(builder.contentTextSize);
                view.setTextColor(position == selected[column] ? builder.textColorCenter : Color.GRAY);
                return view;
            }
        });
    }
}
