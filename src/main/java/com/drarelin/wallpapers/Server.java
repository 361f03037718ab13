/*
 * Live wallpaper service whose engine Cat plays a slideshow, with an animated transition between
 * each picture and the next. Pictures come from a folder on the SD card through a FileLoader, or
 * from a list of default resources when the folder yields none. A repeating alarm broadcasts
 * TIME_REPEATING every TIME ms. The engine's receiver then starts the next transition when the
 * wallpaper is visible, or only advances the index when it is hidden. A SET_TIME broadcast rereads
 * the delay and animation settings and calls reset, which restarts the alarm so the new period
 * applies. The static mServer exposes the latest instance's context and resources.
 */
package com.drarelin.wallpapers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Server extends WallpaperService {
	private String TAG = "wallmaker";
	public static Server mServer = null;
	private Context mContext;
	private Resources res;
	/**
	 * Alarm period in milliseconds, derived from the delay setting.
	 */
	private int TIME = 10000;
	public Cat mCat;

	public static String TIME_REPEATING = "wallmaker.wallpapers.repeating";
	public static String SET_TIME = "wallmaker.wallpapers.set";
	private AlarmManager am;

	private int mDelay;
	private int mAnim;

	@Override
	public Engine onCreateEngine() {
		mServer = this;
		mContext = getBaseContext();
		res = getResources();
		mDelay = Set.GetNomalValue(mContext, "delay");
		mAnim = Set.GetNomalValue(mContext, "animation");
		Log.d(TAG, "delay:" + mDelay + " Anim:" + mAnim);

		// Delay index 0 to 3 maps to 10 s, 30 s, 1 min and 5 min; any other value gives 10 s.
		switch (mDelay) {
		case 0:
			TIME = 10000;
			break;
		case 1:
			TIME = 30000;
			break;
		case 2:
			TIME = 60000;
			break;
		case 3:
			TIME = 300000;
			break;
		default:
			TIME = 10000;
			break;
		}
		mCat = new Cat();
		return mCat;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mServer = null;
		StopRepeat();
	}

	private class Cat extends Engine {

		private IntentFilter filter;
		private boolean mvisible = true;
		private Handler mHandler = new Handler();

		/**
		 * Resource ids used when fromSD is false; mList holds the folder URIs used when it is
		 * true.
		 */
		private ArrayList<Integer> mDefault;
		private ArrayList<Uri> mList;

		private FileLoader loader;
		private String Path = "/sdcard/wallpapers/";
		/**
		 * Index of the picture most recently shown, -1 before the first; NoOfPicture_T keeps its
		 * value from when the wallpaper was hidden.
		 */
		private int NoOfPicture;
		private int NoOfPicture_T;
		private int AllOfPictures;

		/**
		 * Slot 0 holds the current picture and slot 1 the next one.
		 */
		private Bitmap[] mBitmaps = new Bitmap[2];
		private BitmapFactory.Options options = new BitmapFactory.Options();

		private Movie mMovie;
		private int mWidth, mHeight, defWidth, defHeight;

		private WorldState mWorld;
		/**
		 * crash is set when no picture in the list decodes, state is true in landscape, and fromSD
		 * tells which list is active.
		 */
		private boolean crash, state, fromSD;
		private float xOffset = 0.5f;
		private float xOffset_t = 0.5f;

		private BufferedInputStream bufferedInput;

		private Cat mEngine;

		private Surface mSurface;

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			setTouchEventsEnabled(true);
			holder.setSizeFromLayout();

			// Starting at -1 makes the first BuildMovie clear slot 0 and decode picture 0 into
			// slot 1, then NoPlus moves the index to 0.
			NoOfPicture = -1;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			mEngine = this;
			// Each callback reloads only when its event concerns the source in use: a finished
			// scan while on defaults, or an unmount or eject while on the SD list.
			loader = new UriFileLoader(mContext) {

				@Override
				void dosomethingaboutscanstart() {

				}

				@Override
				void dosomethingaboutscanfinish() {
					if (!fromSD) {
						if (mEngine != null) {
							mEngine.reset(true, false);
							Log.d(TAG, "reset scanfinish");
						}
					}
				}

				@Override
				void dosomethingaboutmount() {

				}

				@Override
				void dosomethingaboutunmount() {
					if (fromSD) {
						if (mEngine != null) {
							mEngine.reset(true, false);
							Log.d(TAG, "reset unmount");
						}
					}
				}

				@Override
				void dosomethingabouteject() {
					if (fromSD) {
						if (mEngine != null) {
							mEngine.reset(true, false);
							Log.d(TAG, "reset ject");
						}
					}
				}
			};
			LoadResourse(false);
			filter = new IntentFilter();
			filter.addAction(TIME_REPEATING);
			filter.addAction(SET_TIME);
			// Registered here and unregistered in onDestroy; the alarm itself starts in
			// onSurfaceChanged.
			mContext.registerReceiver(mBroadcastReceiver, filter);
			repeat = false;

			mWorld = new WorldState();

			Log.d(TAG, "onCreate");
		}

		private void LoadResourse(boolean def) {
			crash = false;
			// def forces the defaults, and LoadFiles returning -1 falls back to them; crash is
			// cleared on every load.
			if ((def) || (loader.LoadFiles(Path) == -1)) {
				mDefault = loader.getDefault();
				AllOfPictures = mDefault.size();
				fromSD = false;
				Log.d(TAG, "from default");
			} else {
				mList = loader.getFiles();
				AllOfPictures = mList.size();
				fromSD = true;
				Log.d(TAG, "from SD");
			}
		}

		private void StartAnimation() {
			BuildMovie();
		}

		private void NoPlus() {
			NoOfPicture++;
			if (NoOfPicture >= AllOfPictures)
				NoOfPicture = 0;
		}

		private void checkNoOfPicture() {
			if (NoOfPicture >= AllOfPictures) {
				NoOfPicture = 0;
			}
		}

		private void BuildMovie() {
			// A tick that arrives while a transition is running is dropped.
			if (mMovie == null || !mMovie.getState()) {
				if (mMovie != null)
					mMovie.onDestory();
				// The folder watch may have added pictures to mList since it was loaded.
				if (fromSD)
					AllOfPictures = mList.size();
				checkNoOfPicture();
				// false means slot 0 is filled too, by reusing slot 1 when it exists, so the old
				// next picture becomes the current one.
				BuildBitmaps(NoOfPicture, false);
				if (!crash) {
					NoPlus();
					mWorld.mTime = 500;
					mWorld.mWidth = defWidth;
					mWorld.mHeight = defHeight;
					mWorld.xOffset = xOffset;
					mWorld.state = state;
					// An existing movie of the same class is kept instead of being rebuilt; mTime
					// is 500 unless a new Push or Polaroid movie sets 600 or 800.
					switch (mAnim) {
					case 0:
						if (!(mMovie instanceof SlipMovie))
							mMovie = new SlipMovie(mSurface, mHandler, mBitmaps,
									mWorld);
						break;
					case 1:
						if (!(mMovie instanceof RotateMovie))
							mMovie = new RotateMovie(mSurface, mHandler,
									mBitmaps, mWorld);
						break;
					case 2:
						if (!(mMovie instanceof RollMovie))
							mMovie = new RollMovie(mSurface, mHandler, mBitmaps,
									mWorld);
						break;
					case 3:
						if (!(mMovie instanceof PushMovie)) {
							mWorld.mTime = 600;
							mMovie = new PushMovie(mSurface, mHandler, mBitmaps,
									mWorld);
						}
						break;
					case 4:
						RandomMovie(mWorld);
						break;
					case 5:
						if (!(mMovie instanceof PolaroidMovie)) {
							mWorld.mTime = 800;
							mMovie = new PolaroidMovie(mSurface, mHandler,
									mBitmaps, mWorld);
						}
						break;
					default:
						if (!(mMovie instanceof RotateMovie))
							mMovie = new RotateMovie(mSurface, mHandler,
									mBitmaps, mWorld);
						break;
					}
					mMovie.SetDirection(true);
					mMovie.SetID(NoOfPicture);
					mMovie.Start();
				}
			}
		}

		private void RandomMovie(WorldState mWorld) {
			// The random value 0 to 99, taken modulo 4, gives 0 to 3 with each equally likely.
			int temp = (int) ((Math.random() * 100)) % 4;
			switch (temp) {
			case 0:
				if (!(mMovie instanceof SlipMovie))
					mMovie = new SlipMovie(mSurface, mHandler, mBitmaps, mWorld);
				break;
			case 1:
				if (!(mMovie instanceof RotateMovie))
					mMovie = new RotateMovie(mSurface, mHandler, mBitmaps,
							mWorld);
				break;
			case 2:
				if (!(mMovie instanceof RollMovie))
					mMovie = new RollMovie(mSurface, mHandler, mBitmaps, mWorld);
				break;
			case 3:
				if (!(mMovie instanceof PushMovie)) {
					mWorld.mTime = 600;
					mMovie = new PushMovie(mSurface, mHandler, mBitmaps, mWorld);
				}
				break;
			default:
				if (!(mMovie instanceof SlipMovie))
					mMovie = new SlipMovie(mSurface, mHandler, mBitmaps, mWorld);
				break;
			}
		}

		/**
		 * Tries pictures from no onward, wrapping at the end, until one decodes, and sets crash
		 * after AllOfPictures attempts.
		 */
		private Bitmap CreateThumbfromSD(int no,
				BitmapFactory.Options mOptions, int W, int H) {
			Bitmap mbitmap = null;
			int test = 0;
			while (mbitmap == null) {
				if (test == AllOfPictures) {
					crash = true;
					break;
				}
				if (no < mList.size()) {
					try {
						bufferedInput = new BufferedInputStream(
								getContentResolver().openInputStream(
										mList.get(no)), 16 * 1024);
						if (bufferedInput != null) {
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(bufferedInput, null, opt);
							double width = opt.outWidth;
							double height = opt.outHeight;
							// The bounds-only pass gives the sample size; for example a 4000x3000
							// image gives ceil(max(2.67, 2)) = 3.
							int rate = (int) Math.ceil(Math.max(width / 1500.,
									height / 1500.));
							mOptions.inSampleSize = rate;
							bufferedInput.close();
							bufferedInput = null;
							// The stream is opened again because the bounds pass has already read
							// from the first one.
							bufferedInput = new BufferedInputStream(
									getContentResolver().openInputStream(
											mList.get(no)), 16 * 1024);
						}
						try {
							mbitmap = BitmapFactory.decodeStream(bufferedInput,
									null, mOptions);
						} catch (OutOfMemoryError re) {
							CharSequence text = "This photo:"
									+ mList.get(no).toString()
									+ " is too large!Skip it!";
							int duration = Toast.LENGTH_LONG;
							Toast toast = Toast.makeText(mContext, text,
									duration);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							mbitmap = null;
						}
						bufferedInput.close();
						// Set back to 1 because these options are shared with resource decoding.
						mOptions.inSampleSize = 1;
						mbitmap = ImageProcess.CreateThumb(mbitmap, W, H);
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					mbitmap = null;
				}
				no = NumberPlus(no);
				test++;
			}
			if (crash && mEngine != null) {
				// When nothing decodes, the engine reloads the defaults and null is returned.
				mEngine.reset(true, true);
				Log.d(TAG, "reset 5");
				mbitmap = null;
			} else if (test != 1)
				// no is one past the picture that decoded, and BuildMovie's NoPlus then lands on it.
				NoOfPicture = (no + AllOfPictures - 2) % AllOfPictures;
			return mbitmap;
		}

		private int NumberPlus(int no) {
			no = no + 1;
			if (no >= AllOfPictures)
				no = 0;
			return no;
		}

		/*
		 * no0 is now what will be displayed,no1 is next what will be displayed
		 */
		private void BuildBitmaps(int no0, int no1) {
			int Width;
			int Height;

			// The Polaroid animation (5) uses a square of half the screen height, e.g. 960x960 on
			// a 1920-pixel-high screen.
			if (mAnim < 5) {
				Width = defWidth;
				Height = defHeight;
			} else {
				Width = mHeight / 2;
				Height = Width;
			}

			/* newest bitmap==old bitmap */
			if (mBitmaps[1] != null) {
				mBitmaps[0] = mBitmaps[1];
			}
			/* newest bitmap create */
			else {
				if (!fromSD) {
					if (no0 >= mDefault.size()) {
						no0 = 0;
					}
					mBitmaps[0] = ImageProcess.CreateFromRes(res,
							mDefault.get(no0), options);
					mBitmaps[0] = ImageProcess.CreateThumb(mBitmaps[0], Width,
							Height);
				} else {
					if (no0 >= AllOfPictures) {
						no0 = 0;
					}
					mBitmaps[0] = CreateThumbfromSD(no0, options, Width, Height);
				}
			}

			if (!fromSD) {
				if (no1 >= mDefault.size()) {
					no1 = 0;
				}
				mBitmaps[1] = ImageProcess.CreateFromRes(res,
						mDefault.get(no1), options);
				mBitmaps[1] = ImageProcess.CreateThumb(mBitmaps[1], Width,
						Height);
			} else {
				if (no1 >= AllOfPictures) {
					no1 = 0;
				}
				mBitmaps[1] = CreateThumbfromSD(no1, options, Width, Height);
			}

		}

		/**
		 * init true leaves slot 0 alone and rebuilds only the next picture; no of -1 empties slot
		 * 0.
		 */
		private void BuildBitmaps(int no, boolean init) {
			int Width;
			int Height;
			if (mAnim < 5) {
				Width = defWidth;
				Height = defHeight;
			} else {
				Width = mHeight / 2;
				Height = Width;
			}
			if (!init) {
				if (no == -1) {
					mBitmaps[0] = null;
				} else {
					if (!fromSD) {
						if (mBitmaps[1] == null) {
							mBitmaps[0] = ImageProcess.CreateFromRes(res,
									mDefault.get(no), options);
							mBitmaps[0] = ImageProcess.CreateThumb(mBitmaps[0],
									Width, Height);
						} else {
							mBitmaps[0] = mBitmaps[1];
						}
					} else {
						if (mBitmaps[1] == null) {
							mBitmaps[0] = CreateThumbfromSD(no, options, Width,
									Height);
						} else {
							mBitmaps[0] = mBitmaps[1];
						}
					}
				}
			}

			// The next picture is no + 1, wrapped to 0 at the end of the list.
			no = no + 1;
			if (no >= AllOfPictures) {
				no = 0;
			}
			if (!fromSD) {
				mBitmaps[1] = ImageProcess.CreateFromRes(res,
						mDefault.get(no), options);
				mBitmaps[1] = ImageProcess.CreateThumb(mBitmaps[1], Width,
						Height);
			} else {
				mBitmaps[1] = CreateThumbfromSD(no, options, Width, Height);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mContext.unregisterReceiver(mBroadcastReceiver);
			for (int i = 0; i < mBitmaps.length; i++) {
				/* recycle bitmap */
				if (mBitmaps[i] != null)
					mBitmaps[i].recycle();
			}
			if (loader != null)
				loader.onDestory();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Ticks while hidden still run NoPlus, so the saved index shows whether pictures were
			// skipped by the time the wallpaper is visible again.
			mvisible = visible;
			if (!mvisible) {
				NoOfPicture_T = NoOfPicture;
			}
			if (mMovie != null) {
				if (mMovie.getState() && !visible) {
					mMovie.Suspend();
				}
				mMovie.onVisibilityChanged(visible);
				if (!mMovie.getState() && visible) {
					if (NoOfPicture_T != NoOfPicture) {
						BuildBitmaps(NoOfPicture_T, NoOfPicture);
						if (!crash) {
							mMovie.Start();
						}
					}

				}
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mSurface = holder.getSurface();
			// Portrait draws at twice the screen width, e.g. 1080x1920 becomes 2160x1920, and only
			// then does xOffset follow the launcher.
			if (width <= height) {
				defWidth = 2 * width;
				defHeight = height;
				state = false;
			} else {
				defWidth = width;
				defHeight = height;
				state = true;
			}
			mWidth = width;
			mHeight = height;
			if (mMovie != null) {
				mMovie.Pause();
				mMovie.SetState(state);
				mMovie.SetRect(defWidth, defHeight);
				// Passing NoOfPicture - 1 makes the next slot NoOfPicture, decoded again at the
				// new size.
				BuildBitmaps(NoOfPicture - 1, true);
				if (crash) {
					return;
				}
				mMovie.Suspend();
			} else {
				Log.d(TAG, "mMovie is null");
			}

			// Has an effect only the first time, because the repeat flag stays set until
			// StopRepeat.
			StartRepeat();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (mMovie != null) {
				mMovie.onTouchEvent(event);
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			if (!isPreview()) {
				xOffset_t = this.xOffset;
				if (!state) {
					// height>width
					this.xOffset = xOffset;
				} else {
					this.xOffset = 0.0f;
				}
				// Changes smaller than 0.001 are ignored, and the movie is given the negated
				// offset.
				if (Math.abs(xOffset_t - this.xOffset) >= 0.001f) {
					if (mMovie != null) {
						mMovie.onOffsetsChanged(-this.xOffset, yOffset,
								xOffsetStep, yOffsetStep, xPixelOffset,
								yPixelOffset);
						if (!mMovie.getState())
							mMovie.Suspend();
					}
				}
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// Loops until the holder returns a surface.
			while (mSurface == null) {
				mSurface = holder.getSurface();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			if (mMovie != null) {
				if (mMovie.getState())
					mMovie.Stop();
				mMovie.onDestory();
			}
		}

		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(TIME_REPEATING)) {
					if (mvisible) {
						StartAnimation();
					} else {
						// While hidden the index advances without drawing.
						NoPlus();
					}
				} else if (action.equals(SET_TIME)) {
					mDelay = Set.GetNomalValue(mContext, "delay");
					mAnim = Set.GetNomalValue(mContext, "animation");
					switch (mDelay) {
					case 0:
						TIME = 10000;
						break;
					case 1:
						TIME = 30000;
						break;
					case 2:
						TIME = 60000;
						break;
					case 3:
						TIME = 300000;
						break;
					default:
						TIME = 10000;
						break;
					}
					if (mEngine != null) {
						// Without a "reload" extra only the timing and animation change; def false
						// lets the folder be tried first.
						mEngine.reset(intent.getBooleanExtra("reload", false),
								false);
						Log.d(TAG, "reset 2 time " + mDelay);
					}
				}
			}
		};

		/**
		 * The alarm is stopped and started again, so a changed TIME takes effect.
		 */
		public void reset(boolean reload, boolean def) {
			if (mMovie != null) {
				mMovie.Stop();
			}
			StopRepeat();
			if (reload)
				LoadResourse(def);
			StartRepeat();
		}
	}

	public Context getContext() {
		// Reads through the static instance, which is null after onDestroy.
		return mServer.mContext;
	}

	public Resources getRes() {
		return mServer.res;
	}

	public boolean proview() {
		return mCat.isPreview();
	}

	private boolean repeat;

	private void StartRepeat() {
		if (!repeat) {
			Intent mintent = new Intent(TIME_REPEATING);
			// The same action and request code 0 are used here and in StopRepeat, so cancel
			// matches this alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					0, mintent, 0);
			long firstime = SystemClock.elapsedRealtime();
			if (am == null)
				am = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);
			// The first alarm fires at once and then every TIME ms, waking the device if needed.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
					TIME, pendingIntent);
			repeat = true;
		}
	}

	public void StopRepeat() {
		if (repeat) {
			Intent mintent = new Intent(TIME_REPEATING);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					0, mintent, 0);
			if (am == null)
				am = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);
			am.cancel(pendingIntent);
			repeat = false;
		}
	}
}
