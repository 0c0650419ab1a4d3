package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview, not served by Maven
 * Central): an item that gives the picker its own text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
