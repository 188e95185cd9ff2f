/*
 * Binds the item_drawer layout to typed view references: an icon image, the card container, a
 * FontAwesome icon and a name label. Each inflate and bind overload either supplies the default
 * binding component or takes one, then delegates to ViewDataBinding. ViewDataBinding builds the
 * concrete binding and fills these fields.
 */
package com.info.enquireLearningTrust.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.others.FontAwesome;

public abstract class ItemDrawerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final LinearLayout itemCard;

  @NonNull
  public final FontAwesome tvMenuIcon;

  @NonNull
  public final TextView tvMenuName;

  /**
   * Called by the concrete binding with the views it found in the layout; the fields stay fixed
   * for the binding's life.
   */
  protected ItemDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgIcon, LinearLayout itemCard, FontAwesome tvMenuIcon, TextView tvMenuName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgIcon = imgIcon;
    this.itemCard = itemCard;
    this.tvMenuIcon = tvMenuIcon;
    this.tvMenuName = tvMenuName;
  }

  /**
   * attachToRoot has the usual LayoutInflater meaning: when true, the inflated layout is added to
   * root.
   */
  @NonNull
  public static ItemDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDrawerBinding>inflateInternal(inflater, R.layout.item_drawer, root, attachToRoot, component);
  }

  /**
   * With no parent the layout is inflated detached, so no parent layout params are applied.
   */
  @NonNull
  public static ItemDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDrawerBinding>inflateInternal(inflater, R.layout.item_drawer, null, false, component);
  }

  public static ItemDrawerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDrawerBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view; the cast assumes the view came from item_drawer.
    return (ItemDrawerBinding)bind(component, view, R.layout.item_drawer);
  }
}
