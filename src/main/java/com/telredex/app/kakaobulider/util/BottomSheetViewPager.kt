package com.telredex.app.kakaobulider.util

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/** The pager of asset categories inside the editors' bottom sheet. */
class BottomSheetViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
