/*
 * Shows each splash image in m_list for about one second, then opens AppActivity and finishes
 * itself. A chain of FirstPageTask instances drives this. Each task shows the image at index
 * m_flag before sleeping in the background. When it completes, it advances m_flag and either
 * starts the next task or leaves once m_flag equals the list size.
 */
package com.mivevo.aft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;

import com.game.sdk.R;

import java.util.ArrayList;

public class SplashActivity extends Activity {

	Context ctx;
	ImageView m_image;
	ArrayList<Integer> m_list = new ArrayList<Integer>();
	int m_flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.activity_splash);
		
		m_image = (ImageView) findViewById(R.id.splash_image);

		m_list.add(R.drawable.splash_1);

		// With a single image, as here, no task runs and AppActivity opens at once; the timed
		// chain needs two or more images.
		if (m_list.size() > 1) {
			getList();
		} else {
			Intent it = new Intent().setClass(ctx, AppActivity.class);
			startActivity(it);
			finish();

		}
	}

	public void getList() {
		FirstPageTask task = new FirstPageTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}

	private class FirstPageTask extends AsyncTask<Object, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			m_image.setImageResource(m_list.get(m_flag));
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			SystemClock.sleep(1000);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Example: with three images, m_flag becomes 1, 2 and 3 after successive seconds, and
			// the third completion starts AppActivity.
			m_flag++;
			if (m_flag == m_list.size()) {
				Intent it = new Intent().setClass(ctx, AppActivity.class);
				startActivity(it);
				finish();

			} else {
				FirstPageTask task = new FirstPageTask();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					task.execute();
			}
		}
	}

}
