/*
 * Shows a landscape, full-screen grid of frame thumbnails and a StartApp ad when the screen opens.
 * Tapping a thumbnail starts NewTestPortrait with the tapped position under the extra "id", so the
 * order of frameIcons defines what each index means. The ad object is created in onCreate, which
 * must happen first, and later receives onResume and onPause calls. Back always opens
 * MainActivity.
 */
package com.obrilia.worldfamousphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;

public class SelectImage extends Activity {
	int selectedIndex;
	 ConnectionChecker connectionChecker;

	StartAppAd startAppAd ;
	/**
	 * Thirteen icons. The grid shows one cell per entry, and a cell's index is the number passed
	 * on as "id".
	 */
	Integer[] frameIcons = {R.drawable.frames_1_icon,R.drawable.frames_2_icon,R.drawable.frames_3_icon,R.drawable.frames_4_icon,R.drawable.frames_5_icon,R.drawable.frames_6_icon,R.drawable.frames_7_icon,R.drawable.frames_8_icon,R.drawable.frames_9_icon,R.drawable.frames_10_icon,R.drawable.frames_11_icon,R.drawable.frames_12_icon,R.drawable.frames_13_icon};
	private int lastPosition=0 ;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.selectframe);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startAppAd =new StartAppAd(this);
		startAppAd.showAd();  
     
		GridView gridview = (GridView) findViewById(R.id.gridView1);
		gridview.setAdapter(new ImageAdapter(this));
       
         connectionChecker = new ConnectionChecker(this);
         
        gridview.setOnItemClickListener(new OnItemClickListener() {
            	
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
        		selectedIndex = position;
        		// Both branches start the same screen with the same extra, so the connection state
        		// does not change where a tap leads.
        		if(connectionChecker.isConnected()){
        			Intent activityChangeIntent = new Intent(SelectImage.this, NewTestPortrait.class);
        			activityChangeIntent.putExtra("id",position);
        			 startActivity(activityChangeIntent);
      			// Called right after startActivity so the custom enter and exit animations replace
      			// the default transition.
      			overridePendingTransition(R.anim.start, R.anim.end); 
        			
        			
        		}
        		else{
        			Intent activityChangeIntent = new Intent(SelectImage.this, NewTestPortrait.class);
        			activityChangeIntent.putExtra("id",position);
        			 startActivity(activityChangeIntent);
      			overridePendingTransition(R.anim.start, R.anim.end); 
        		}
               
                
               
            }
        });
		
	}
	/**
	 * Feeds frameIcons to the grid; item and id are both just the position.
	 */
	public class ImageAdapter extends BaseAdapter {
	    private Context context;

	     public ImageAdapter(Context c) {
	        context = c;
	    }

	    public int getCount() {
	        return frameIcons.length;
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	     @SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView imageView;
	        // New cells are sized from the display width, so a 1200-pixel-wide display gives 400
	        // by 300 cells. Recycled views keep their size and only swap the picture.
	        if (convertView == null) 
	        {
	        		    
	            imageView = new ImageView(context);
	            AbsListView.LayoutParams params =new AbsListView.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()/3,getWindowManager().getDefaultDisplay().getWidth()/4);		   
	            imageView.setLayoutParams(params);
	        }
	        else 
	        {
	            imageView = (ImageView) convertView;
	        }

	        imageView.setImageResource(frameIcons[position]);
	        
	        return imageView;
	    }
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Passes the lifecycle change on to the ad object created in onCreate.
		startAppAd.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		startAppAd.onPause();
	}
	
	 @Override
	    public void onBackPressed() {
		  // After the default back handling, MainActivity is started explicitly and this screen is
		  // finished, so back always lands on MainActivity.
		  super.onBackPressed();
		   Intent intent = new Intent(this,MainActivity.class);
		 startActivity(intent);	 
		 finish();  
	  overridePendingTransition(R.anim.start1, R.anim.end1);
		  
	    }
}
