/*
 * Supplies the tabs of a bookmark screen pager, using the titles registered through add for the
 * page count and labels. The fragment for a page depends only on its position. Position 0 gives
 * the folder page, 1 the visits page, and every later position the history page.
 */
package com.selvato.webnavigator.views.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selvato.webnavigator.views.screen.bookmark.folder.FolderFragment
import com.selvato.webnavigator.views.screen.bookmark.history.HistoryFragment
import com.selvato.webnavigator.views.screen.bookmark.visits.VisitsFragment

/**
 * With this behaviour only the visible page is resumed, and the other pages stay started.
 */
class BookmarkListPagerAdapter(fm: FragmentManager):FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){

    /**
     * Each call adds one page, so titles must be added before the pager reads the count.
     */
    fun add(title: String):Boolean {
        return mList.add(title)
    }

    private val mList:MutableList<String> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return when(position){
            0 -> FolderFragment.newInstance()
            1 -> VisitsFragment.newInstance()
            else -> HistoryFragment.newInstance()

        }
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mList[position]
    }

    /**
     * instantiateItem returns the fragment the FragmentManager already holds for that position and
     * only calls getItem when there is none.
     */
    fun findFragmentByPosition(viewPager: ViewPager, position:Int):Fragment{
        return instantiateItem(viewPager,position) as Fragment
    }
}
