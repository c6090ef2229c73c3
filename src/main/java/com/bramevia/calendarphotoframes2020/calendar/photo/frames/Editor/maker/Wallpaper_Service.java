/*
 * Runs an animated live wallpaper that draws a background image, taken from a stored file path,
 * under one of four particle kinds (snow, hearts, bubbles, rain) chosen by a preference. Drawing
 * is driven by a Handler loop: onSurfaceCreated measures the canvas and posts the first DRAW_MSG,
 * and each drawPaper call posts the next one after unlocking its canvas. The four particle lists
 * grow gradually up to Wallpaper_Settings_Activity.bubblecount1. A tap marks nearby particles as
 * touched, and the draw loop then moves them with handleTouched using the last tap point.
 * Preference changes update the engine's flags and the shared static background bitmap.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper.Bubble_to_up;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper.Heart_ToUp;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper.PhotoRain;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper.Snow_Particles;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class Wallpaper_Service extends WallpaperService {
	private SharedPreferences pref;
	private WallpaperEngine myEngine;
	/**
	 * Static, so one decoded background is shared by every engine. It stays null when the
	 * "wallimage" path gives nothing decodable, and drawPaper then skips drawBackground.
	 */
	public static Bitmap bgBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		// Each call replaces the stored engine, so myEngine refers only to the most recently
		// created one.
		myEngine = new WallpaperEngine();
		return myEngine  ;
	}

	/**
	 *inner class of live wallpaper with engine .
	 *
	 */
	private class WallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
		private Paint paint;
		private int heightOfCanvas;
		private int widthOfCanvas;
		boolean doubleTapEnabled;
		private GestureDetector detector;
		private float touchX, touchY;
		private Bubble_to_up bubble;
		Bubble_to_up lastBubble = null;
		Bitmap placeholderBitmap = null;
		Bitmap placeholderBitmap2 = null;
		boolean symbolHeartEnabled;
		/**
		 * Selects the drawing branch in drawPaper: 0 snow, 1 hearts, 2 bubbles, 3 rain. Any other
		 * number draws no particles. It is parsed from the "Heart_direction" string, so a
		 * non-numeric value throws NumberFormatException.
		 */
		private int particleKind = 0;
		private String particleKindSetting;
		private ArrayList<Bubble_to_up> bubbleList;
		private ArrayList<PhotoRain> photoRainList;
		private ArrayList<Snow_Particles> snowList;
		private Snow_Particles snowParticle;
	    private Bitmap heartBitmap;

		private ArrayList<Heart_ToUp> heartList;


		private Heart_ToUp heart;
		private PhotoRain photoRain;

		private Bitmap[] mImage=new Bitmap[4];
		private int bubble_size;

         private int m_size;


		/**
		 * Frame counter. drawPaper increments it before use, so starting at -1 makes the first
		 * frame see 0. Because 0 % 5 == 0, particles spawn on the very first frame.
		 */
		private int count;
		private Bitmap bubbleBitmap;

        private String colorFlag;
        boolean sparkleEnabled; 

		/**
		 * Runs when "bubblenumber" changes, calling setCount on every particle that already exists
		 * in each list.
		 */
		private void bubbleCount() {
			for(Heart_ToUp heart:heartList){				
 				heart.setCount();
			}

			for(Bubble_to_up bubble:bubbleList){
 				bubble.setCount();
			}
			for(PhotoRain photoRain:photoRainList){
 				photoRain.setCount();
			}
	
			for(Snow_Particles snowParticle:snowList){
 				snowParticle.setCount();
			}

			for(Bubble_to_up bubble:bubbleList){
 				bubble.setCount();
			}
		}
		private final int mDisplayWidth;
		private final int mDisplayHeight;

		private Random rand;
		   /**
		    * Reads the display size used to place the background.
		    */
		WallpaperEngine() {
			rand = new Random();
			//screen resolution
     		final DisplayMetrics metrics = getResources().getDisplayMetrics();
    		mDisplayWidth = metrics.widthPixels;
    		mDisplayHeight = metrics.heightPixels;  
		}

		/**
		 *
		 * @param holder sets up the particle lists, bitmaps and the saved preferences.
		 */
		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			bubbleList = new ArrayList<Bubble_to_up>();
			snowList = new ArrayList<Snow_Particles>();
			photoRainList = new ArrayList<PhotoRain>();
			heartList = new ArrayList<Heart_ToUp>();
	        heartBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.loveup);
			paint = new Paint();
	        paint.setAntiAlias(true);
	        count=-1;

			// The engine itself is the gesture listener. onTouchEvent feeds raw events to this
			// detector, which then calls onDown and onDoubleTap.
			detector = new GestureDetector(this);
			touchX = -1;
			touchY = -1;
			bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waterbubble_2);
			
			   pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				pref.registerOnSharedPreferenceChangeListener(this);
				// The background is decoded again in onSurfaceCreated, onSurfaceChanged and on a
				// "wallimage" change, so a new image path is picked up.
				bgBitmap = BitmapFactory.decodeFile(pref.getString("wallimage", null));
                sparkleEnabled=pref.getBoolean("sparkle", true);
				doubleTapEnabled = pref.getBoolean("double_tap", false);					
				pref.getString("wq","0");
				particleKindSetting= pref.getString("Heart_direction","0");
				// Sets the initial particle kind. The default "0" means snow.
				particleKind = Integer.parseInt(particleKindSetting);		
	            symbolHeartEnabled=pref.getBoolean("symbolheart", true);
				colorFlag= pref.getString("static_drop_selection","0");
				// Hands the preferences to Wallpaper_Settings_Activity before the first frame. The
				// particle caps in onDown and drawPaper come from its static bubblecount1.
				Wallpaper_Settings_Activity.loadBubbleCount(pref);

			// Without this the engine receives no touches, so the gesture detector never fires.
			setTouchEventsEnabled(true);
		}
		
		@Override
		public void onDestroy() {
			// Drops any queued draw message so drawPaper is not called after the engine is
			// destroyed.
			mHandler.removeMessages(DRAW_MSG);
			PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext())
					.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}
		
	
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (doubleTapEnabled) {
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// Service context rather than an Activity.
				Intent intent = new Intent(Wallpaper_Service.this
						.getApplicationContext(), SplashScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Wallpaper_Service.this.startActivity(intent);
			}
			return false;
		}
		
		/**
		 *
		 * @param event to detect the display touch
		 * @return always true
		 */
		@Override
		public boolean onDown(MotionEvent event) {
			 {
				// The last tap point is kept in fields. drawPaper passes it to handleTouched on
				// every later frame for particles marked touched.
				touchX = event.getX();
				touchY = event.getY();
				float particleX;
				float particleY;
			 
				   // Only the first min(cap, size) hearts are tested, which keeps the index in
				   // range. For example, with a cap of 20 and 12 hearts, 12 are checked.
				   int min = Math.min(Wallpaper_Settings_Activity.bubblecount1, heartList.size());	
					for( int i=0; i<min;i++ ){
	 						heart = heartList.get(i);	
						  // Hit testing uses the particle's centre: top-left plus half the bitmap
						  // size. For example, x = 200 with a 64 px wide bitmap gives 232. A tap
						  // at (380, 450) against a centre of (300, 500) is within 100 on both
						  // axes, so it marks the heart.
						  particleX = heart.getX() + (heart.getBitmap().getWidth() / 2.0f);
						  particleY = heart.getY() + (heart.getBitmap().getHeight() / 2.0f);	
						 
						if (!heart.isTouched()) {					 
						// Mark the heart as touched when the tap lands near its centre
							if ((Math.abs(particleX - touchX) <= 100.0f) && (Math.abs(particleY - touchY) <= 100.0f) && particleX != touchX) 
							{
								heart.setTouched(true); 
							}
						}
					 
				}
					
					 
					   // Bubbles and snow use a tighter 80 px box than hearts. Rain particles in
					   // photoRainList are not tested here.
					   min = Math.min(Wallpaper_Settings_Activity.bubblecount1, bubbleList.size());	
						for( int i=0; i<min;i++ ){
	 							bubble = bubbleList.get(i);	
								float bubbleX, bubbleY;

							 bubbleX = bubble.getX() + (bubble.getBitmap().getWidth() / 2.0f);
							 bubbleY = bubble.getY() + (bubble.getBitmap().getHeight() / 2.0f);
							
							if (!bubble.isTouched()) {
							 
							// Mark the bubble as touched when the tap lands near its centre
								if ((Math.abs(bubbleX - touchX) <= 80.0f) && (Math.abs(bubbleY - touchY) <= 80.0f) && bubbleX != touchX) {
									bubble.setTouched(true);
								}
							}
						 
					}
						   min = Math.min(Wallpaper_Settings_Activity.bubblecount1, snowList.size());	
							for( int i=0; i<min;i++ ){
		 							snowParticle = snowList.get(i);	

								 particleX = snowParticle.getX() + (snowParticle.getBitmap().getWidth() / 2.0f);
								 particleY = snowParticle.getY() + (snowParticle.getBitmap().getHeight() / 2.0f);
								
								if (!snowParticle.isTouched()) {
								 
								// Mark the snow particle as touched when the tap lands near its centre
									if ((Math.abs(particleX - touchX) <= 80.0f) && (Math.abs(particleY - touchY) <= 80.0f) && particleX != touchX) {
										snowParticle.setTouched(true);
									}
								}
							 
						}	
			 }
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
					yPixelOffset);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		 /**
	     * Listener for preference changes
	     */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			if (key.equals("double_tap")) {
				doubleTapEnabled = prefs.getBoolean(key, false);
			}
			
			else if(key.equals("symbolheart")){
				 symbolHeartEnabled=prefs.getBoolean(key, true);
				 // Turning the symbol off empties the bubble, rain and snow lists but keeps
				 // heartList. If it is turned back on, drawPaper refills the emptied lists one
				 // particle per five frames.
				 if(!symbolHeartEnabled){
					 bubbleList.removeAll(bubbleList);
					 photoRainList.removeAll(photoRainList);
					 snowList.removeAll(snowList);

				 }
			}

		 
			else if(key.equals("static_drop_selection")){
				 colorFlag=prefs.getString(key, "0");
			}
		
			else if(key.equals("sparkle")){
				sparkleEnabled=prefs.getBoolean(key, true);
			}
		 
			 
			
			else if(key.equals("Heart_direction")){
				 particleKindSetting=prefs.getString(key, "0");
					// Switches the drawn kind on the next frame. The particle lists are not
					// cleared.
					particleKind = Integer.parseInt(particleKindSetting);	

			}
			else if(key.equals("bubblenumber")){
				bubbleCount();
				
			}
            else if(key.equals("wq")){
            	prefs.getString(key, "0");
			}
			else if(key.equals("wallimage")) {
				// The next drawPaper frame shows the new image.
				bgBitmap = BitmapFactory.decodeFile(prefs.getString(key, null));
			}
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			    bgBitmap = BitmapFactory.decodeFile(pref.getString("wallimage",null));
			      super.onSurfaceChanged(holder, format, w, h);
		}
		  /**
		    * Surface created.
		    *
		    * @param holder the holder
		    */		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			try {
				// The canvas is locked once only to learn its size. New particles are given these
				// dimensions when drawPaper creates them. If locking fails, the exception is
				// swallowed and no DRAW_MSG is posted, so the draw loop does not start.
				Canvas lockCanvas = holder.lockCanvas();
				heightOfCanvas = lockCanvas.getHeight();
				widthOfCanvas = lockCanvas.getWidth();
				holder.unlockCanvasAndPost(lockCanvas);
				mHandler.sendEmptyMessage(DRAW_MSG);
			} catch (Exception e) {
				
			}
			
			
			    bgBitmap = BitmapFactory.decodeFile(pref.getString("wallimage",null));

		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
		 private static  final int DRAW_MSG=0;
		 /**
		  * Created without an explicit Looper, so it runs on the thread that constructs the
		  * engine. drawPaper posts DRAW_MSG itself; this handler only dispatches it.
		  */
		 private Handler mHandler = new Handler() {
			 @SuppressLint("HandlerLeak")
			 @Override
			 public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 if (msg.what == DRAW_MSG) {
					 try {
						 {
							 drawPaper();
						 }
					 }catch (NullPointerException e) {

					 }
				 }
			 }
		 };

		 @Override
		 public void onTouchEvent(MotionEvent event) {
			 super.onTouchEvent(event);
			 // Gesture callbacks such as onDown and onDoubleTap come only through this call.
			 detector.onTouchEvent(event);
		 }
		 
		 @Override
		 public void onVisibilityChanged(boolean visible) {
			 super.onVisibilityChanged(visible);
		 }
		 /**
		  * Draws the wallpaper image on a white background: centred when square or
		  * landscape, stretched to the display when portrait.
		  *
		  * @param canvas
		  */
	private void drawBackground(Canvas canvas) {

		// Positions use the display size. An 800×800 image on a 1080×1920 display is drawn at
		// (140, 560). A wider landscape image gets a negative x offset and is cropped on both
		// sides: a width of 1600 gives -260.
		int w = bgBitmap.getWidth();
		int h = bgBitmap.getHeight();
		if (w == h) {

			canvas.drawColor(Color.parseColor("#ffffff"));
			canvas.drawBitmap(bgBitmap, (mDisplayWidth - w) / 2,
					(mDisplayHeight - h) / 2, null);
		}
		if (w < h) {
			// A portrait image is scaled to the exact display size, ignoring its aspect ratio. A
			// new scaled bitmap is created on every frame.
			Bitmap stretched = Bitmap.createScaledBitmap(bgBitmap,
					mDisplayWidth, mDisplayHeight, false);
			canvas.drawColor(Color.parseColor("#ffffff"));
			canvas.drawBitmap(stretched, 0, 0, paint);

		}
		if (w > h) {

			canvas.drawColor(Color.parseColor("#ffffff"));
			canvas.drawBitmap(bgBitmap, (mDisplayWidth - w) / 2,
					(mDisplayHeight - h) / 2, null);

		}
	}	
		 
	private void drawPaper() {		 
		 // Wrapping at 10000 keeps the count % 5 spawn rhythm unbroken, because 10000 is a
		 // multiple of 5.
		 count++;
		if (count >= 10000) {
		 	count = 0;
		}
		

		    if(symbolHeartEnabled){
		    	
		    	// On every fifth frame, one particle of each kind is added while its list is below
		    	// the cap, so all four lists grow even though only one kind is drawn. With a cap
		    	// of 30, each list is full after frames 0 through 145.
		    	if (count % 5 == 0
    		  			         	 
					&& bubbleList.size() < Wallpaper_Settings_Activity.bubblecount1) {
					 
   	    	        lastBubble = new Bubble_to_up(bubbleBitmap,
					  heightOfCanvas,widthOfCanvas);
   	    	        bubbleList.add(lastBubble);
					 }
			     
		    	   if (count % 5 == 0		    		  			         	 
							
		    		                    
								&& heartList.size() < Wallpaper_Settings_Activity.bubblecount1) {
					  
		    	        Heart_ToUp heart = new Heart_ToUp(heartBitmap,
						  heightOfCanvas,widthOfCanvas,bubble_size);
		    	        heartList.add(heart);				 
				}	

		    		if (count % 5 == 0		    		  			         	 
	  	            
			                    
							&& snowList.size() < Wallpaper_Settings_Activity.bubblecount1) {
                          // A new snowflake bitmap is decoded for each snow particle created.
                          Bitmap snowBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.snowflake0);
	    	        Snow_Particles snowParticle=new Snow_Particles(snowBitmap,heightOfCanvas,widthOfCanvas);
	    	        snowList.add(snowParticle);				 

		    	
					}	
		    	
		    	if (count % 5 == 0		    		  			         	 
		  	            
			                    
							&& photoRainList.size() < Wallpaper_Settings_Activity.bubblecount1) {
                         Bitmap rainBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.rainbig);
	    	        // PhotoRain takes width before height, the reverse of the other particle
	    	        // constructors.
	    	        PhotoRain photoRain=new PhotoRain(rainBitmap,
	    	        		widthOfCanvas,heightOfCanvas);
	    	        photoRainList.add(photoRain);				 

		    		  
					}	
				
		    }
		    		   
				
		  
			SurfaceHolder surfaceHolder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				surfaceHolder = getSurfaceHolder();
				canvas = surfaceHolder.lockCanvas();
				// The black fill clears the previous frame before anything else is drawn.
				canvas.drawRGB(0, 0, 0);
				// With no wallpaper image yet (a null bgBitmap) the particles are drawn on the
				// black fill.
				if (bgBitmap != null) drawBackground(canvas);

					
					 if(symbolHeartEnabled){

					switch(particleKind){
					case 0:

		  					 // As in onDown, only the first min(cap, size) particles are moved and
		  					 // drawn each frame.
		  					 m_size = Math.min(Wallpaper_Settings_Activity.bubblecount1, snowList.size());	
			  					for( int i=0; i<m_size;i++ ){
			 							snowParticle = snowList.get(i);
			 							if (snowParticle.isTouched()) {
											snowParticle.handleTouched(touchX, touchY);
			 							} else {

											// Snow, hearts and rain call handleFalling(true),
											// while bubbles call handleFalling(false).
											snowParticle.handleFalling(true);
			 							}

										snowParticle.draw(canvas, paint);
			 					}		

		  				
					
					
						
						break;		  	
							
					case 1:
						 m_size = Math.min(Wallpaper_Settings_Activity.bubblecount1, heartList.size());	
		  					for( int i=0; i<m_size;i++ ){
		 							heart = heartList.get(i);
		 							if (heart.isTouched()) {
										heart.handleTouched(touchX, touchY);
		 							} else {


																
										heart.handleFalling(true);
		 							}

										heart.draw(canvas, paint);
		 						}
	  				
				
					
					

						break;

					case 2:

						 m_size = Math.min(Wallpaper_Settings_Activity.bubblecount1, bubbleList.size());	
		  					for( int i=0; i<m_size;i++ ){
		 							bubble = bubbleList.get(i);
		 							if (bubble.isTouched()) {
	          
										bubble.handleTouched(touchX, touchY);
		 							} else {

										bubble.handleFalling(false);
		 							}

										bubble.draw(canvas, paint);
		 						}

	  				
				
					
					

						break;	  							 
													
					case 3:
						 m_size = Math.min(Wallpaper_Settings_Activity.bubblecount1, photoRainList.size());	
			  					for( int i=0; i<m_size;i++ ){
			  						photoRain = photoRainList.get(i);
			 							if (photoRain.isTouched()) {

			 								photoRain.handleTouched(touchX, touchY);
			 							} else {

			 								photoRain.handleFalling(true);
			 							}

			 							photoRain.draw(canvas, paint);
			 					}

			  				
				    		  
							
						break;
				 	 	

			 	}
					 }
				
			} catch (Exception e) {
			} finally {
				// The next frame is queued only if a canvas was locked. If lockCanvas fails, the
				// loop stops until onSurfaceCreated posts DRAW_MSG again.
				if (canvas != null) {
					try {
						surfaceHolder.unlockCanvasAndPost(canvas);
						// With a 1 ms delay, the frame rate is set mainly by how long each
						// drawPaper call takes.
						mHandler.sendEmptyMessageDelayed(DRAW_MSG,1);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

}
