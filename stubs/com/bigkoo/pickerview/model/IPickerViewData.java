/*
 * Replacement for Android-PickerView (com.bigkoo.pickerview), which no registry serves: an item
 * that gives the picker the text it shows.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
