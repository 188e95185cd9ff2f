/*
 * Generic RecyclerView holder wrapping a data binding; the binding's root view becomes the
 * holder's item view.
 */
package com.info.enquireLearningTrust.util.databinding

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView

class BindingHolder<T: ViewDataBinding>(val binding: T): RecyclerView.ViewHolder(binding.root)
