/*
 * Single-method callback interface through which implementers receive a CategoryItem.
 */
package com.telredex.app.pts.main.interfaces;

import com.telredex.packet.pts.CategoryItem;

public interface ICategoryClickListener {

	public void onCategoryCliecked(CategoryItem categoryItem);
	
}
