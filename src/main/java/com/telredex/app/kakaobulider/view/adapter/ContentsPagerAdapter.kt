/*
 * Supplies pages for a ViewPager: one AssetListFragment per category is built up front in init and
 * returned by position, and the page count and titles come from the same category list. When
 * bottomType equals BottomMenuType.BACKGROUND, position 0 instead gets a new ImageFromUserFragment
 * on each getItem call, while its title still comes from the first category.
 */
package com.telredex.app.kakaobulider.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.telredex.app.kakaobulider.httpmethod.CategoriesVO
import com.telredex.app.kakaobulider.listener.AssetClickListener
import com.telredex.app.kakaobulider.type.BottomMenuType
import com.telredex.app.kakaobulider.view.fragment.AssetListFragment
import com.telredex.app.kakaobulider.view.fragment.ImageFromUserFragment

class ContentsPagerAdapter(
        fm: FragmentManager,
        private val categoresList: ArrayList<CategoriesVO>,
        private val bottomType: Int,
        private val clickHandler: AssetClickListener
) : FragmentStatePagerAdapter(fm) {
  /**
   * Indexes match categoresList, so getCount, getPageTitle and getItem agree on positions.
   */
  val fragmentList: ArrayList<AssetListFragment> = ArrayList();

  init {
    for (category in categoresList) {
      fragmentList.add(AssetListFragment(category.title, category.id, bottomType, clickHandler));
    }
  }


  override fun getItem(position: Int): Fragment {
    if (position == 0 && bottomType.equals(BottomMenuType.BACKGROUND)) {
      return ImageFromUserFragment(clickHandler)
    }

    return fragmentList.get(position)
  }

  override fun getCount(): Int {
    return fragmentList.size;
  }

  override fun getPageTitle(position: Int): CharSequence? {
    return categoresList[position].title
  }
}
