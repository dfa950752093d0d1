/*
 * Wraps an array as wheel adapter data and turns each element into display text on demand;
 * setItems swaps the array and notifies listeners so the wheel redraws.
 */
package com.galnovel.fortunetarot.widget.wheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T[] items;

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);

        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside the array give null text; CharSequence items are returned as they are,
        // so any spans survive, and other items go through toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    /**
     * 数据改变时使用
     * @param items 数据列表
     */
    public void setItems(T[] items) {
        this.items = items;
        notifyDataInvalidatedEvent();
    }
}
