/*
 * Shows the splash layout and loads the saved school through IWAUtil when the activity is created.
 * Three seconds after each resume, it opens school selection if the stored school name is empty,
 * or HomeActivity otherwise; a pause within those seconds cancels the step.
 */
package com.info.enquireLearningTrust.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.model_classes.SelectedSchModel
import com.info.enquireLearningTrust.util.IWAUtil

class SplashScreen : Activity() {
	private lateinit var util : IWAUtil
	private lateinit var model: SelectedSchModel
	private val handler = Handler()
	public override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		val window = window
		window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
		setContentView(R.layout.splash_screen)
		util = IWAUtil(this)
		model = util.getSchool()
	}

	public override fun onResume() {
		super.onResume()
		handler.postDelayed({
			if (model.name == "")
			{
				val intent = Intent(this@SplashScreen, SelectSchoolActivity::class.java)
				// Both routes clear the task, so back never returns to the splash.
				intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
				intent.putExtra("BACKSTACK", false)
				startActivity(intent)
			} else {
				val intent = Intent(this@SplashScreen, HomeActivity::class.java)
				intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
				startActivity(intent)
			}
		}, 3000)
	}

	public override fun onPause() {
		super.onPause()
		handler.removeCallbacksAndMessages(null)
	}
}
