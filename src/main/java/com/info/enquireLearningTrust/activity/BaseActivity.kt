/*
 * Gives subclass activities shared helpers for swapping fragments through the support fragment
 * manager and for backing out of them. addFragment and changeFragmentWithStack put each
 * transaction on the back stack, and changeFragment does not. removeFragment pops that stack, or
 * finishes the activity once the stack is empty.
 */
package com.info.enquireLearningTrust.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import com.info.enquireLearningTrust.R

open class BaseActivity : AppCompatActivity()
{
    private var manager: FragmentManager? = null

    fun addFragment(container: Int, fragment: Fragment)
    {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(container, fragment)
        transaction.addToBackStack("fragment").commit()
    }

     fun changeFragment(container:Int,fragment: Fragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        // A container of 0 falls back to R.id.main_content, so a caller passing 0 needs that view
        // in its layout.
        if (container == 0)
            transaction.replace(R.id.main_content, fragment!!)
        else
            transaction.replace(container, fragment!!)

        transaction.commit()
    }

    fun changeFragmentWithStack(container: Int, fragment: Fragment) {

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slideright1, R.anim.slideleft1)
        if (container == 0)
            transaction.replace(R.id.main_content, fragment)
        else
            transaction.replace(container, fragment)
        transaction.addToBackStack(fragment.javaClass.name).commit()
    }

    fun removeFragment() {
        if (manager == null)
            manager = supportFragmentManager
        // If there are no entries left, a back request closes the activity instead of popping.
        if (manager !!.backStackEntryCount > 0)
            supportFragmentManager.popBackStack()
        else
            finish()
    }
}
